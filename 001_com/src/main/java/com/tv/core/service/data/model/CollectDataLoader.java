/*
 * Fetches the collect list over HTTP and turns the body into a CollectBean. The request comes from
 * ApiManager, and JsonParser decodes the response.
 */
package com.tv.core.service.data.model;

import android.content.Context;

import com.tv.core.service.data.DataLoader;
import com.tv.core.service.net.ApiManager;
import com.tv.core.utils.JsonParser;

import okhttp3.Request;
import okhttp3.Response;

public class CollectDataLoader extends DataLoader<Void, CollectBean> {
    private static final String TAG = "HotDataLoader:";
    private Context mcontext;

    public CollectDataLoader(Context context) {
        mcontext = context;
    }

    @Override
    protected Request buildRequest(Void... args) {
        return ApiManager.getInstance().buildCollectListRequest();
    }

    @Override
    protected CollectBean onResponse(Response response, Exception exception) {
        if (null == response) {
            return null;
        }
        try {
            return JsonParser.getInstance().fromJson(response.body().string(),
                    CollectBean.class);
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

}
