/*
 * Abstract BaseDialog base for dialogs that must handle both clicks and focus changes.
 */
package com.brivetor.colobo.live.vip;

import android.view.View;

import com.brivetor.colobo.live.BaseDialog;

public abstract class BaseFocusDialog extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener{

}
