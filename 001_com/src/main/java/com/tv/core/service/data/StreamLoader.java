/*
 * Loads the stream list for one channel id, parsing the body stream as a StreamResponse. It
 * reports failures and status codes through AppManager's connection, and also tracks each outcome
 * through SdkInitializer. The id from buildRequest is kept in currentId for onResponse, which gets
 * no parameters. When the parsed result has no streams, the last cached StreamCache entry for that
 * id is returned instead.
 */
package com.tv.core.service.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.tv.base.data.cache.StreamCache;
import app.tv.base.stats.SdkInitializer;

import com.ralredor.tvcore.stream.model.StreamResponse;
import com.tv.core.main.AppManager;
import com.tv.core.service.net.ApiManager;
import com.tv.core.utils.Logger;

import okhttp3.Request;
import okhttp3.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class StreamLoader
        extends DataLoader<String, StreamResponse> {
    private static String logTag = "StreamLoader:";

    /**
     * Written by buildRequest and read by onResponse and checkDiskCache, so it must be set before
     * they run; each call overwrites it. It starts empty, which makes checkDiskCache skip the
     * cache lookup.
     */
    private AtomicReference<String> currentId = new AtomicReference<String>("");

    public StreamLoader(Context context) {
    }

    @Override
    protected Request buildRequest(String... params) {
        // With no id, no request is built and currentId keeps the id of the previous call.
        if (params == null || params.length == 0)
            return null;

        currentId.set(params[0]);

        return ApiManager.getInstance().buildStreamsRequest(currentId.get());
    }

    @Override
    protected StreamResponse onResponse(Response response, Exception exception) {
        StreamResponse result = null;
        int statusCode = -1;
        try {

            // The exception is reported here and then handled again below, because response is
            // null in that case.
            if (exception != null) {

                Map<String, String> map = new HashMap<>();
                map.put("id", currentId.get());
                map.put("excep_resp:", Log.getStackTraceString(exception));
                AppManager.getInstance().getConnection().reportEventParams("EVENT_CHANNEL_SRCS_FAIL", map);
            }

            if (response != null) {
                statusCode = response.networkResponse().code();
            }

            // With a null response the body call throws, so the catch reports the failure and
            // result stays null.
            result = StreamResponse.parseFrom(response.body().byteStream());

            SdkInitializer.track("streams_load_result", "Success");
        } catch (Exception e) {
            Logger.print(currentId.get() + "==fail parser:" + Log.getStackTraceString(e));

            Map<String, String> map = new HashMap<>();
            map.put("id", currentId.get());
            map.put("excep:", Log.getStackTraceString(e));
            AppManager.getInstance().getConnection().reportEventParams("EVENT_CHANNEL_SRCS_FAIL", map);

            Logger.debug(logTag, "fail fetch :" + Log.getStackTraceString(e));
            SdkInitializer.track("streams_load_result", "Parse exception : " + Log.getStackTraceString(e));

        } finally {
            // The body is closed on every path, so the connection is released whether parsing
            // succeeded or threw.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }

        if (AppManager.getInstance().getConnection() != null) {
            // statusCode is -1 when no response arrived, so a failed request reports "code:-1".
            AppManager.getInstance().getConnection().reportEvent("EVENT_RATE_STREAM", "code:" + statusCode);
        }

        Map<String, String> map = new HashMap<>();
        map.put("channel_id", currentId.get());
        map.put("networkResponse", statusCode + "");
        // Only non-200 codes carry a trace of the request exception; for example, -1 after a
        // failed request adds it, but a 200 that failed to parse does not.
        if (statusCode != 200) {
            map.put("detail:", Log.getStackTraceString(exception));
        }
        // This event is sent on every call, including successful ones, with the channel id and the
        // code.
        AppManager.getInstance().getConnection().reportEventParams("EVENT_MONITOR_FAIL", map);

        // The parsed result is never returned directly; it goes through the cache check first.
        return checkDiskCache(result);
    }

    /**
     * Returns result unchanged when it holds at least one stream. Otherwise, if currentId is
     * non-empty, it returns whatever StreamCache holds for that id. With an empty id, the null or
     * empty result is returned as it came.
     */
    private StreamResponse checkDiskCache(StreamResponse result) {
        boolean needCache = false;
        //结果为空时需要查找disk缓存
        if (result == null || result.getData() == null || result.getData().getStreamsList() == null || result.getData().getStreamsList().size() == 0) {
            needCache = true;
            Logger.debug(logTag, "准备查找disk缓存：" + currentId.get());
        }
        //有频道id时从disk缓存读取
        if (!TextUtils.isEmpty(currentId.get()) && needCache) {
            Logger.debug(logTag, "开始查找disk缓存：" + currentId.get());
            result = StreamCache.getInstance().get(currentId.get());
        }
        return result;
    }
}
