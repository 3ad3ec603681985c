/*
 * Turns an HTTP callback into calls on an RxJava subscriber for the sign-out request. A transport
 * failure goes to onError, while a received response is parsed from JSON into a SignoutBean and
 * passed to onNext. A missing body, or any exception while reading or parsing it, is passed on as
 * onNext(null) rather than as an error.
 */
package com.brivetor.colobo.live.dialog;

import com.tv.core.service.data.model.SignoutBean;
import com.tv.core.utils.JsonParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Subscriber;

import java.io.IOException;

class SignoutCallback implements Callback {

    final Subscriber callback;

    SignoutCallback(AccountLoginOutDialog accountLoginDialog, Subscriber subscriber) {
        callback = subscriber;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.body() != null) {
                String result = response.body().string();
                SignoutBean loginBean = JsonParser.getInstance().fromJson(result, SignoutBean.class);
                callback.onNext(loginBean);
            } else {
                callback.onNext(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onNext(null);
        }
    }
}
