/*
 * Shows a two-button order-timeout prompt and reports the user's choice through EventBus and the
 * FunctionRegistry bridge. newInstance applies the full-screen theme. onCreateView inflates the
 * layout, wires clicks and focus colouring, focuses the confirm button and installs a back-key
 * listener. Confirm posts OrderConfirmEvent, while cancel and back post HideSelfEvent. Dismissal
 * then reaches onDismiss, which calls the ORDER_TIMEOUT_HIDE_SELF bridge function.
 */
package com.brivetor.colobo.live.vip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.bridge.FunctionRegistry;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.BaseDialog;
import com.tv.core.main.AppManager;
import com.tv.core.utils.EventBus;

public class OrderTimeoutDialog extends BaseDialog implements View.OnClickListener {
    public static String orderTimeoutTag = "OrderTimeoutDialog";
    private Button cancelButton;
    private Button sureButton;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after BaseDialog's own dismissal handling, for the confirm and cancel paths alike,
        // since both end in dismiss().
        FunctionRegistry.getInstance().callVoidFunction("ORDER_TIMEOUT_HIDE_SELF");
    }

    private void postHideEvent() {
        HideSelfEvent event = new HideSelfEvent();
        EventBus.getInstance().post(event);
    }

    public static OrderTimeoutDialog newInstance() {
        OrderTimeoutDialog dlg = new OrderTimeoutDialog();
        dlg.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.layout_pay_timeout, container, false);
        cancelButton = view.findViewById(R.id.cancel_button);
        sureButton = view.findViewById(R.id.sure_button);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        setupFocusListeners();
        // Box users start with the confirm text in the unfocused grey. The focus listener
        // installed above switches it to white whenever the button gains focus.
        if (AppManager.getInstance().isBoxUser()) {
            sureButton.setTextColor(getResources().getColor(R.color.black_full_66));
        }
        // Confirm, not cancel, starts with focus.
        sureButton.requestFocus();

        // Returning false leaves the key unconsumed. HideSelfEvent is posted on back key down, and
        // the dialog's default back handling still runs afterwards.
        getDialog().setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                postHideEvent();
            }
            return false;
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // OrderConfirmEvent is posted before dismiss(), so listeners hear it before the bridge
            // call made from onDismiss.
            case R.id.sure_button:
                OrderConfirmEvent orderConfirmEvent = new OrderConfirmEvent();
                EventBus.getInstance().post(orderConfirmEvent);
                dismiss();
                break;
            // Cancel posts the same HideSelfEvent as the back key, then dismisses.
            case R.id.cancel_button:
                postHideEvent();
                dismiss();
                break;
            default:
        }
    }

    /**
     * Requires both buttons to have been found first, so it is called from onCreateView after
     * findViewById. A focused button turns white and an unfocused one black_full_66.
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
