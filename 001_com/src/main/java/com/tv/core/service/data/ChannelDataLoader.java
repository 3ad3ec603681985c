/*
 * Loads the channel group list over HTTP, parses the body bytes as a ChannelListResponse, and
 * falls back to ChannelCache when there is no response, parsing throws, the code is non-zero or
 * the list is empty. A usable result from either source is saved back under one fixed cache key,
 * so the next fallback sees the latest list. Load errors and the network status code are reported
 * as events through AppManager's connection. Null is returned when neither source yields a list.
 */
package com.tv.core.service.data;

import android.content.Context;
import android.util.Log;

import app.tv.base.data.cache.ChannelCache;

import com.ralredor.tvcore.channel.model.ChannelListResponse;
import com.tv.core.main.AppManager;
import com.tv.core.service.net.ApiManager;
import com.tv.core.utils.Logger;

import okhttp3.Request;
import okhttp3.Response;

import java.util.List;

public class ChannelDataLoader
        extends DataLoader<Void, List<ChannelListResponse.ChannelGroup>> {

    private Context context = null;

    /**
     * A shared singleton cache; the constructor initialises it with the given context before any
     * load or save runs.
     */
    private ChannelCache cache = ChannelCache.getInstance();

    /**
     * The same key is used for every load and save, so only one channel list is kept.
     */
    private String cacheKey = "keycachechannel01";

    public ChannelDataLoader(Context context) {
        this.context = context;
        cache.init(context);
    }

    @Override
    protected Request buildRequest(Void... params) {
        return ApiManager.getInstance().buildChannelsRequest();
    }

    @Override
    protected List<ChannelListResponse.ChannelGroup> onResponse(Response response, Exception exception) {
        // The exception is only logged here; a thrown request also leaves response null, which the
        // next branch handles.
        if (exception != null) {
            Logger.error("ChannelDataLoader:", "channelload exception:" + exception.getMessage());
        }
        boolean isLoadCache = false;

        ChannelListResponse result = null;
        int statusCode = -1;

        // With no response, nothing is parsed and the cached list is taken directly.
        if (response == null) {
            Logger.info("ChannelDataLoader:", "response is null");
            AppManager.getInstance().getConnection().reportEvent("EVENT_LOAD_ERROR", "fail_resp_null:" + Log.getStackTraceString(exception));

            result = cache.load(cacheKey);
            isLoadCache = true;
        } else {
            try {
                String fromSrc = "unknown";
                byte[] bt = null;

                // The body is read only for a successful response that has a network part;
                // otherwise bt stays null and is passed to parseFrom as is.
                if (response.isSuccessful() && response.networkResponse() != null) {
                    statusCode = response.networkResponse().code();

                    // networkResponse carries the server's code, so a 304 means OkHttp answered
                    // with its locally cached body rather than fresh bytes.
                    if (statusCode == 304) {
                        fromSrc = "cache";
                        Logger.info("ChannelDataLoader:", "Epg data from cache!");
                    } else {
                        fromSrc = "network";
                        Logger.info("ChannelDataLoader:", "Epg data from network!");
                    }

                    bt = response.body().bytes();
                }

                // Any exception from reading or parsing is reported and leaves result null, which
                // the fallback below then replaces from the cache.
                result = ChannelListResponse.parseFrom(bt);

                Logger.print("result:" + bt + "=from:" + fromSrc);

            } catch (Exception e) {

                AppManager.getInstance().getConnection().reportEvent("EVENT_LOAD_ERROR", "fail_excep_" + Log.getStackTraceString(e));

                Logger.printException(e);
            }
        }

        try {
            // statusCode stays -1 when no network response was read, for example after a null
            // response or an unsuccessful one.
            AppManager.getInstance().getConnection().reportEvent("EVENT_RATE_CHANNEL", "code:" + statusCode);

            // Fallback rule: a null result, a non-zero code or an empty channel list all switch to
            // the cached copy and mark isLoadCache.
            if (result == null || result.getCode() != 0 || result.getChannelsList().isEmpty()) {
                result = cache.load(cacheKey);
                isLoadCache = true;
            }
            if (result == null || result.getCode() != 0 || result.getChannelsList() == null) {
                Logger.print("result:null");
            } else {
                Logger.print("from isloadCache:==[" + isLoadCache + "]==result:size:" + result.getChannelsList().size());

                // The result is saved even when it was just loaded from the cache, which rewrites
                // the same entry.
                cache.save(cacheKey, result);

                return result.getChannelsList();
            }
        } catch (Exception e) {
            Logger.error("ChannelDataLoader:", e.getMessage());
            AppManager.getInstance().getConnection().reportEvent("EVENT_LOAD_ERROR", "parser_excep_" + Log.getStackTraceString(e));
            Logger.printException(e);
        }

        // Reached when the cache also held nothing usable, or when any step in the block above
        // threw.
        return null;
    }
}
