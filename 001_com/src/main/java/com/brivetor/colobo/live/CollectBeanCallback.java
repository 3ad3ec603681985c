/*
 * Parses an OkHttp response body as JSON into a CollectBean and passes it to an RxJava subscriber.
 * A transport failure goes to onError, while an empty body or any read or parse exception is
 * delivered as a null item through onNext, so the subscriber must treat null as "no result".
 */
package com.brivetor.colobo.live;

import com.tv.core.service.data.model.CollectBean;
import com.tv.core.utils.JsonParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Subscriber;

import java.io.IOException;

class CollectBeanCallback implements Callback {

    final Subscriber callback;

    CollectBeanCallback(LiveActivity activity, Subscriber callback) {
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
                // string() consumes the body stream, so the body is read once here and only that
                // text is parsed.
                String res = response.body().string();
                CollectBean collectBean = JsonParser.getInstance().fromJson(res, CollectBean.class);
                callback.onNext(collectBean);
            }else{
                callback.onNext(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onNext(null);
        }
    }
}
