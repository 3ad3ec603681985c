/*
 * Requests the VOD channel endpoint and parses the JSON body into a HotBean, with no stored
 * fallback.
 */
package com.tv.core.service.data;

import android.content.Context;

import com.tv.core.service.data.model.HotBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.utils.JsonParser;

import okhttp3.Request;
import okhttp3.Response;

public class HotDataLoader extends DataLoader<Void, HotBean> {
    public HotDataLoader(Context context) {
    }
    //建造请求对象，指定api
    @Override
    protected Request buildRequest(Void... params) {
        return ApiManager.getInstance().buildVodChannelRequest();
    }

    @Override
    protected HotBean onResponse(Response response, Exception exception) {
        // A failed request yields null directly, since there is no body to read.
        if (response == null) {
            return null;
        }
        HotBean auth = null;
        try {
            // Reading or parsing errors are printed and leave auth null, so callers get the same
            // null for network and format failures.
            auth = JsonParser.getInstance().fromJson(response.body().string(), HotBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return auth;
    }
}
