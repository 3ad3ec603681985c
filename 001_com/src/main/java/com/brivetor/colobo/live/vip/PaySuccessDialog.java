/*
 * Shows a single-button notice and reports its closing on EventBus. newInstance applies the
 * full-screen theme, and onCreateView inflates the pay-success layout and makes the button
 * dismiss. onDismiss posts a HideSelfEvent, and the button's click handler posts another. A button
 * press therefore leads to two HideSelfEvent posts, while other dismissals lead to one.
 */
package com.brivetor.colobo.live.vip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.BaseDialog;
import com.tv.core.main.AppManager;
import com.tv.core.utils.EventBus;

public class PaySuccessDialog extends BaseDialog {
    public static String paySuccessTag = "PaySuccessDialog";

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        HideSelfEvent event = new HideSelfEvent();
        EventBus.getInstance().post(event);
    }

    public static PaySuccessDialog newInstance() {
        PaySuccessDialog dlg = new PaySuccessDialog();
        dlg.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.layout_paysuccess, container, false);
        Button cancelButton = view.findViewById(R.id.cancel_button);
        // No focus listener is set here, so for box users the button keeps this grey colour.
        if (AppManager.getInstance().isBoxUser()) {
            cancelButton.setTextColor(getResources().getColor(R.color.black_full_66));
        }
        // dismiss() is called first, then HideSelfEvent is posted here in addition to the one from
        // onDismiss.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            HideSelfEvent event = new HideSelfEvent();
            EventBus.getInstance().post(event);
        });
        return view;
    }
}
