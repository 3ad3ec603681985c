package com.brivetor.colobo.live.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brivetor.colobo.live.InputDialogBase;
import com.cntvlive.player.R;

/**
 * The app's own input box for devices whose system keyboard is not used: it edits the text of a
 * field of the calling screen and writes it back when it closes (by the done key or BACK); the
 * callback then lets the screen move focus back to its fields.
 */
public class InputDialog extends InputDialogBase {
    private String text;
    private EditText target;
    private EditText inputView;
    private Callback callback;

    public interface Callback {
        void onClose();
    }

    public static InputDialog newInstance() {
        InputDialog dialog = new InputDialog();
        dialog.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return dialog;
    }

    /** The current text and the field that receives the edited text. */
    public void setInput(String text, EditText target) {
        this.text = text;
        this.target = target;
        if (inputView != null) {
            inputView.setText(text);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inputView = new EditText(getContext());
        inputView.setSingleLine(true);
        if (target != null) {
            inputView.setInputType(target.getInputType() == 0 ? InputType.TYPE_CLASS_TEXT : target.getInputType());
        }
        inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputView.setText(text);
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                dismiss();
                return true;
            }
            return false;
        });
        inputView.requestFocus();
        return inputView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (target != null && inputView != null) {
            target.setText(inputView.getText().toString());
            target.setSelection(target.getText().length());
        }
        if (callback != null) {
            callback.onClose();
        }
    }
}
