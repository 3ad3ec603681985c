/*
 * Parses an OkHttp response body as JSON into a SignListBean for an RxJava subscriber. A transport
 * failure goes to onError. A missing body, or any exception while reading or parsing, is delivered
 * through onNext as null, which callers must check for.
 */
package com.brivetor.colobo.live;

import com.tv.core.service.data.model.SignListBean;
import com.tv.core.utils.JsonParser;
import com.tv.core.utils.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Subscriber;

import java.io.IOException;

class SignListCallback implements Callback {

    final Subscriber callback;

    SignListCallback(LoginActivity activity, Subscriber callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if(response.body()!= null) {
                String res = response.body().string();
                SignListBean signListBean = JsonParser.getInstance().fromJson(res, SignListBean.class);
                callback.onNext(signListBean);
            }else{
                callback.onNext(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onNext(null);
            // The exception message is also logged under the account dialog tag, after the
            // subscriber has already received null.
            Logger.log(LoginActivity.ACCOUNT_DIALOG_TAG,"e:"+e.getMessage());
        }
    }
}
