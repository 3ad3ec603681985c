package com.brivetor.colobo.live;

import com.tv.core.service.data.model.DeviceUserBean;
import com.tv.core.utils.JsonParser;

import d.Call;
import d.Callback;
import d.Response;

import g.f_2;

import java.io.IOException;

/**
 * Parses the body as a DeviceUserBean. A network failure passes the IOException itself, while a
 * missing body or a read or parse error passes null, so the receiver must handle all three.
 */
class DeviceUserCallback implements Callback {

    final f_2 callback;

    DeviceUserCallback(LiveActivity activity, f_2 callback) {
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
                DeviceUserBean deviceUserBean = JsonParser.getInstance().fromJson(res, DeviceUserBean.class);
                callback.a(deviceUserBean);
            }else{
                callback.a(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.a(null);
        }
    }
}
