package com.brivetor.colobo.live;

import com.tv.core.service.data.model.CollectBean;
import com.tv.core.utils.JsonParser;

import d.Call;
import d.Callback;
import d.Response;

import g.f_2;

import java.io.IOException;

/**
 * Parses the body as a CollectBean. A network failure passes the IOException itself, while a
 * missing body or a read or parse error passes null, so the receiver must handle all three.
 */
class CollectBeanCallback implements Callback {

    final f_2 callback;

    CollectBeanCallback(LiveActivity activity, f_2 callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.a(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if(response.body()!= null) {
                String res = response.body().string();
                CollectBean collectBean = JsonParser.getInstance().fromJson(res, CollectBean.class);
                callback.a(collectBean);
            }else{
                callback.a(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.a(null);
        }
    }
}
