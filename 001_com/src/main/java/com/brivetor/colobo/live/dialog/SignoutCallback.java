package com.brivetor.colobo.live.dialog;

import com.tv.core.service.data.model.SignoutBean;
import com.tv.core.utils.JsonParser;

import d.c0;
import d.f_2;

import java.io.IOException;

/**
 * Passes an HTTP result to the subscriber: a SignoutBean on a reply, the IOException on a
 * transport failure.
 */
class SignoutCallback implements f_2 {

    final g.f_2 callback;

    SignoutCallback(AccountLoginOutDialog accountLoginDialog, g.f_2 subscriber) {
        callback = subscriber;
    }

    @Override
    public void onFailure(d.e_2 call, IOException e) {
        callback.a(e);
    }

    @Override
    public void onResponse(d.e_2 call, c0 response) {
        // A missing body or any exception while reading or parsing arrives as null. The dialog
        // treats null as "not signed out".
        try {
            if (response.a() != null) {
                String result = response.a().string();
                SignoutBean loginBean = JsonParser.getInstance().fromJson(result, SignoutBean.class);
                callback.a(loginBean);
            } else {
                callback.a((Object) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.a((Object) null);
        }
    }
}
