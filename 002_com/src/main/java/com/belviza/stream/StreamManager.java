package com.belviza.stream;

import android.content.Context;
import android.util.Log;

import com.belviza.spider.SpiderAgent;
import com.belviza.spider.SpiderUtils;
import com.ralredor.plugin.LiveHostProxy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays a channel for LivePlugin_1: takes the channel's streams (SpiderAgent.getDefaultStream),
 * resolves them in turn through SpiderAgent.crawl, and hands the first that resolves to the host's
 * setVideoPath. switchStream moves on to the next one; restart plays the current one again. Work runs on one background thread; a newer
 * play or stop drops the older work.
 */
public class StreamManager {
    private static final String TAG = "StreamManager";
    private static final StreamManager INSTANCE = new StreamManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Context context;
    private List<String> streams = new ArrayList<>();
    private int index;
    private String playing;
    private volatile int generation;

    public static StreamManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String uuid) {
        this.context = context;
    }

    public void playChannel(final String channelId, String channelNum, String channelArea, String categoryName, int startModel) {
        playChannel(channelId, channelNum, channelArea, categoryName, startModel, 0);
    }

    /** With timeshiftBegin above 0 (seconds), each stream is played as its "&timeshift=-<seconds>" link. */
    public void playChannel(final String channelId, String channelNum, String channelArea, String categoryName, int startModel, final long timeshiftBegin) {
        final int gen = ++generation;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                streams = readStreams(SpiderAgent.getDefaultStream(channelId));
                for (int i = 0; timeshiftBegin > 0 && i < streams.size(); i++) {
                    streams.set(i, streams.get(i) + "&timeshift=-" + timeshiftBegin);
                }
                index = 0;
                if (gen != generation) {
                    return;
                }
                if (streams.isEmpty()) {
                    LiveHostProxy.onObtainStreamsFail();
                } else {
                    playFrom(gen);
                }
            }
        });
    }

    public void switchStream(int reason) {
        Log.i(TAG, "switchStream:" + reason);
        replay(1);
    }

    /** Plays the current stream again. */
    public void restart() {
        replay(0);
    }

    private void replay(final int step) {
        final int gen = generation;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (gen == generation && !streams.isEmpty()) {
                    index += step;
                    playFrom(gen);
                }
            }
        });
    }

    /** Plays the first stream from index on that resolves to a play URL. */
    private void playFrom(int gen) {
        for (; index < streams.size(); index++) {
            String result = SpiderAgent.crawl(context, streams.get(index));
            String url = result;
            Map<String, String> headers = new HashMap<>();
            try {
                if (result.startsWith("{")) {
                    JSONObject json = new JSONObject(result);
                    url = json.optString("url");
                    JSONObject h = json.optJSONObject("headers");
                    for (Iterator<String> keys = h == null ? null : h.keys(); keys != null && keys.hasNext(); ) {
                        String key = keys.next();
                        headers.put(key, h.optString(key));
                    }
                }
            } catch (Exception e) {
                url = "";
            }
            if (gen != generation) {
                return;
            }
            if (SpiderUtils.isPlayUrl(url)) {
                playing = streams.get(index);
                LiveHostProxy.setVideoPath(url, headers);
                return;
            }
        }
        LiveHostProxy.onStreamInvalid();
    }

    private static List<String> readStreams(String json) {
        List<String> urls = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).optJSONArray("streams");
            for (int i = 0; array != null && i < array.length(); i++) {
                String url = array.getJSONObject(i).optString("url");
                if (!url.isEmpty()) {
                    urls.add(url);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "streams", e);
        }
        return urls;
    }

    public void onPrepared(String decoder) {
        Log.i(TAG, "prepared with the " + decoder + " decoder: " + playing);
    }

    public void onCompletion() {
        Log.i(TAG, "completed: " + playing);
    }

    public void onError(int what, int extra) {
        Log.i(TAG, "error " + what + ":" + extra + " on " + playing);
    }

    public void onBufferStart() {
        Log.i(TAG, "buffering: " + playing);
    }

    public void onBufferEnd() {
        Log.i(TAG, "buffered: " + playing);
    }

    public void onBuffering() {
        Log.i(TAG, "buffering too often: " + playing);
    }

    /** Drops pending work and stops the stream that plays. */
    public void stopPlay() {
        generation++;
        if (playing != null) {
            SpiderAgent.stopPlay(playing);
        }
    }

    public void clear() {
        streams = new ArrayList<>();
        index = 0;
        playing = null;
    }
}
