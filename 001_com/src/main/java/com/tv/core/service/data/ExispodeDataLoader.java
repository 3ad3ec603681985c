/*
 * Fetches a JSON payload into an ExispodeBean and keeps the last raw body in AppDataStore under a
 * fixed key. When there is no response, that stored body is parsed again instead.
 */
package com.tv.core.service.data;

import android.content.Context;

import app.tv.base.data.cache.ChannelCache;

import com.tv.core.service.data.model.ExispodeBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.JsonParser;

import okhttp3.Request;
import okhttp3.Response;

public class ExispodeDataLoader
        extends DataLoader<Void, ExispodeBean> {

    private Context context = null;

    private ChannelCache cache = ChannelCache.getInstance();

    public ExispodeDataLoader(Context context) {
        this.context = context;
        cache.init(context);
    }

    @Override
    protected Request buildRequest(Void... params) {
        return ApiManager.getInstance().buildTestVodsRequest();
    }

    @Override
    protected ExispodeBean onResponse(Response response, Exception exception) {
        try {
            ExispodeBean auth;
            // A failed request falls back to the body stored by the last read that reached
            // putString.
            if (response == null) {
                String json = AppDataStore.getInstance().getString("exispode");
                auth = JsonParser.getInstance().fromJson(json, ExispodeBean.class);
            } else {
                String body = response.body().string();
                auth = JsonParser.getInstance().fromJson(body, ExispodeBean.class);
                // The body is stored only after fromJson returns without throwing, so a body that
                // makes the parser throw does not replace the stored one.
                AppDataStore.getInstance().putString("exispode", body);
            }
            return auth;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
