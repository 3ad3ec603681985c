package com.brivetor.colobo.live.vip;

import com.brivetor.colobo.live.BaseDialog;

/**
 * The discount offer dialog; like the other VIP dialogs, all behaviour comes from BaseDialog.
 */
public class DiscountDialog extends BaseDialog {
}
