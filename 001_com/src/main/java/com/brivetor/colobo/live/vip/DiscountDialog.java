package com.brivetor.colobo.live.vip;

import com.brivetor.colobo.live.BaseDialog;

/**
 * The discount offer dialog LiveActivity holds; adds nothing to BaseDialog.
 */
public class DiscountDialog extends BaseDialog {
}
