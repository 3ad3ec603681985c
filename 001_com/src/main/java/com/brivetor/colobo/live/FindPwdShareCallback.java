/*
 * Parses an OkHttp response body as JSON into a ShareBean and hands it to an RxJava subscriber.
 * Results always arrive through onNext: a transport failure, a missing body, or any exception
 * while reading or parsing is delivered as null, so the subscriber never sees onError from this
 * callback.
 */
package com.brivetor.colobo.live;

import com.tv.core.service.data.model.ShareBean;
import com.tv.core.utils.JsonParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Subscriber;

import java.io.IOException;

class FindPwdShareCallback implements Callback {

    final Subscriber callback;

    FindPwdShareCallback(FindPwdActivity activity, Subscriber callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onNext(null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.body() != null) {
                // string() consumes the body stream, so it is read once and only that text is
                // parsed.
                String res = response.body().string();
                ShareBean shareBean = JsonParser.getInstance().fromJson(res, ShareBean.class);
                callback.onNext(shareBean);
            } else {
                callback.onNext(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onNext(null);
        }
    }
}
