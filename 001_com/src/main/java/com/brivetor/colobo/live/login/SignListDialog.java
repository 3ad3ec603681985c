package com.brivetor.colobo.live.login;

import android.app.Dialog;
import android.content.Context;

import com.tv.core.service.data.model.SignListBean;

/**
 * Shell of the dialog listing the devices signed in to an account (login refused with 1014); its
 * content comes with the login screen.
 */
public class SignListDialog extends Dialog {
    private SignListBean data;

    public SignListDialog(Context context, SignListBean data) {
        super(context);
        this.data = data;
    }

    public void setData(SignListBean data) {
        this.data = data;
    }
}
