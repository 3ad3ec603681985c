/*
 * Fetches the VOD room payload and parses it as an ExispodeBean, with the same fallback as
 * ExispodeDataLoader. The raw body is kept in AppDataStore and parsed again when there is no
 * response.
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

public class ScreenHomeDataLoader
        extends DataLoader<Void, ExispodeBean> {

    private Context context = null;

    private ChannelCache cache = ChannelCache.getInstance();

    public ScreenHomeDataLoader(Context context) {
        this.context = context;
        cache.init(context);
    }

    @Override
    protected Request buildRequest(Void... params) {
        return ApiManager.getInstance().buildGetVodRoomRequest();
    }

    @Override
    protected ExispodeBean onResponse(Response response, Exception exception) {
        try {
            ExispodeBean auth;
            if (response == null) {
                // The "exispode" key is shared with ExispodeDataLoader, so this fallback may parse
                // a body that the other loader stored.
                String json = AppDataStore.getInstance().getString("exispode");
                auth = JsonParser.getInstance().fromJson(json, ExispodeBean.class);
            } else {
                String body = response.body().string();
                auth = JsonParser.getInstance().fromJson(body, ExispodeBean.class);
                // Stored only after fromJson returns without throwing, so a body that makes the
                // parser throw keeps the earlier body.
                AppDataStore.getInstance().putString("exispode", body);
            }
            return auth;

        } catch (Exception e) {
            // Any exception, including one from parsing the stored JSON, gives a null result.
            e.printStackTrace();
        }
        return null;
    }
}
