/*
 * BaseDialog subclass with no members of its own; behaviour comes from BaseDialog.
 */
package com.brivetor.colobo.live.vip;

import com.brivetor.colobo.live.BaseDialog;

public class VipTipDialog extends BaseDialog {
}
