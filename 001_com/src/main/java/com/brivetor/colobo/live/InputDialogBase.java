package com.brivetor.colobo.live;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the dialogs that build their view in onCreateView and fill it in onActivityCreated
 * (PingDialog, UpdateDialog, the on-screen keyboard InputDialog).
 */
public class InputDialogBase extends DialogFragment {
}
