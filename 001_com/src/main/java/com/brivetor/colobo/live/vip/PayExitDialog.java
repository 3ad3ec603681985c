/*
 * Shows a two-button exit prompt and reports a confirmed exit on EventBus. newInstance applies the
 * full-screen theme. onCreateView inflates the exit layout, wires both buttons' clicks and
 * white/grey focus colouring, and gives confirm the initial focus. Confirm posts
 * PayExitConfirmEvent before dismissing, while cancel only dismisses. Either way onDismiss then
 * calls the PAY_EXIT_HIDE_SELF bridge function.
 */
package com.brivetor.colobo.live.vip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.bridge.FunctionRegistry;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.BaseDialog;
import com.brivetor.colobo.live.event.PayExitConfirmEvent;
import com.tv.core.main.AppManager;
import com.tv.core.utils.EventBus;

public class PayExitDialog extends BaseDialog implements View.OnClickListener {
    public static String paySuccessTag = "PayExitDialog";
    private Button cancelButton;
    private Button sureButton;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reached after either button's dismiss(), so the bridge is told about the close whether
        // or not an exit was confirmed.
        FunctionRegistry.getInstance().callVoidFunction("PAY_EXIT_HIDE_SELF");
    }

    public static PayExitDialog newInstance() {
        PayExitDialog dlg = new PayExitDialog();
        dlg.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.layout_pay_exit, container, false);
        cancelButton = view.findViewById(R.id.cancel_button);
        sureButton = view.findViewById(R.id.sure_button);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setupFocusListeners();
        // Box users see the confirm text in the unfocused grey until the focus listener turns it
        // white.
        if (AppManager.getInstance().isBoxUser()) {
            sureButton.setTextColor(getResources().getColor(R.color.black_full_66));
        }
        sureButton.requestFocus();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_button:
                // The event goes out before dismiss(), so it precedes the bridge call in
                // onDismiss.
                PayExitConfirmEvent event = new PayExitConfirmEvent();
                EventBus.getInstance().post(event);
                dismiss();
                break;
            // Cancel posts nothing itself; onDismiss's bridge call is its only outward signal.
            case R.id.cancel_button:
                dismiss();
                break;
            default:
        }
    }

    /**
     * Needs both button fields set, so it runs only after the views are found in onCreateView.
     */
    public void setupFocusListeners() {
        sureButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                sureButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                sureButton.setTextColor(getResources().getColor(R.color.black_full_66));
            }
        });
        cancelButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                cancelButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                cancelButton.setTextColor(getResources().getColor(R.color.black_full_66));
            }
        });
    }

}
