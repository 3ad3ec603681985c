package com.brivetor.colobo.live.vod;

import com.brivetor.colobo.live.BaseDialog;

/**
 * Declares nothing of its own, and all behaviour comes from BaseDialog.
 */
public class VodTabFragment extends BaseDialog {
}
