package com.brivetor.colobo.live;

import com.tv.core.service.data.model.ShareBean;
import com.tv.core.utils.JsonParser;

import d.Call;
import d.Callback;
import d.Response;

import g.f_2;

import java.io.IOException;

/**
 * Parses the body as a ShareBean. A network failure, a missing body and any read or parse error
 * all deliver null, so the receiver cannot tell them apart.
 */
class ShareBeanCallback implements Callback {

    final f_2 callback;

    ShareBeanCallback(FindPwdActivity activity, f_2 callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.a(null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.body() != null) {
                String res = response.body().string();
                ShareBean shareBean = JsonParser.getInstance().fromJson(res, ShareBean.class);
                callback.a(shareBean);
            } else {
                callback.a(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.a(null);
        }
    }
}
