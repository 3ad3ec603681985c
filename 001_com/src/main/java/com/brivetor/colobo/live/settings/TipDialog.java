package com.brivetor.colobo.live.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.colobo.live.BaseDialog;
import com.cntvlive.player.R;

/**
 * Explains the app's input box (the login screen's "键盘说明" link); BACK closes it.
 */
public class TipDialog extends BaseDialog {
    public static final String TAG = "TipDialog";

    public static TipDialog newInstance() {
        TipDialog dialog = new TipDialog();
        dialog.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tipView = new TextView(getContext());
        tipView.setText(R.string.keyboard_tip);
        tipView.setTextColor(getResources().getColor(R.color.white));
        tipView.setTextSize(20);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding, padding, padding);
        return tipView;
    }
}
