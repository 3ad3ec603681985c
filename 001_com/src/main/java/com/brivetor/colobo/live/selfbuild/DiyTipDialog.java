/*
 * Confirmation dialog for deleting custom channels. setup stores a type and a callback, show picks
 * the message for that type, and confirming calls the callback with the type. Both buttons hide
 * the dialog afterwards, and the focused button switches to white text.
 */
package com.brivetor.colobo.live.selfbuild;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cntvlive.player.R;

public class DiyTipDialog extends Dialog implements View.OnClickListener {
    private TextView description;
    private Button sureButton;
    private Button cancelButton;
    private ChannelManageFragment.OnDeleteListener callback;
    /**
     * 0 asks about one channel and 1 about all; other values keep the layout's message.
     */
    private int type = 0;


    public DiyTipDialog(Context context) {
        super(context, R.style.ThemeTranslucentDialog);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                // Only hidden, not dismissed; ChannelManageFragment builds a new dialog for each
                // request anyway.
                hide();
                break;

            case R.id.bt_sure:
                // With no callback set, confirming only closes the dialog.
                if (null != callback) {
                    callback.onDelete(type);
                }
                hide();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_dialog);
        description = findViewById(R.id.tv_des);
        sureButton = findViewById(R.id.bt_sure);
        cancelButton = findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        sureButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                sureButton.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                sureButton.setTextColor(getContext().getResources().getColor(R.color.black_full_66));
            }
        });
        cancelButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                cancelButton.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                cancelButton.setTextColor(getContext().getResources().getColor(R.color.black_full_66));
            }
        });


    }

    @Override
    public void show() {
        super.show();
        // description is assigned in onCreate, which the first super.show() triggers, so the text
        // can only be set after that call.
        if (description != null) {
            if (type == 0) {
                description.setText(getContext().getResources().getString(R.string.message_singledeletechannel));
            } else if (type == 1) {
                description.setText(getContext().getResources().getString(R.string.message_alldeletechannel));

            }
        }

    }

    /**
     * Call before show so the displayed message and the type passed back on confirmation match.
     */
    public void setup(int type, ChannelManageFragment.OnDeleteListener callback) {
        this.type = type;
        this.callback = callback;

    }
}
