package app.media.parser.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.belviza.play.PlaybackStrategy;
import com.belviza.spider.SpiderAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's side of the playback plug-in: it starts the plug-in's services (SpiderAgent), parses
 * links into play URLs, signs the streams request and picks the decoder (PlaybackStrategy).
 */
public class ParserManager {
    private static final ParserManager INSTANCE = new ParserManager();
    private Context context;
    private Map<String, String> headers = new HashMap<>();
    private volatile String lastLink;

    public static ParserManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the app's request headers; start hands them to the plug-in. */
    public void init(Map<String, String> headers) {
        if (headers != null) {
            this.headers = headers;
        }
    }

    /** Starts the plug-in's services off the main thread (the P2P bind waits), then tells the listener. */
    public void start(Activity activity, final ParserListener listener) {
        context = activity.getApplicationContext();
        final Bundle args = new Bundle();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            args.putString(e.getKey(), e.getValue());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SpiderAgent.startService(context, args);
                listener.onParsed(0);
            }
        }).start();
    }

    /** The link resolved through the plug-in; a JSON answer gives its "url", "headers" and "seekTo". */
    public ParseResult parse(String link) {
        lastLink = link;
        String answer = SpiderAgent.crawl(context, link);
        ParseResult result = new ParseResult(answer);
        try {
            if (answer.startsWith("{")) {
                JSONObject json = new JSONObject(answer);
                result.setUrl(json.optString("url"));
                result.setPosition(json.optLong("seekTo"));
                JSONObject h = json.optJSONObject("headers");
                for (Iterator<String> keys = h == null ? null : h.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    result.getHeaders().put(key, h.optString(key));
                }
            }
        } catch (Exception e) {
            result.setUrl("");
        }
        return result;
    }

    /** 1 for software decoding (the strategy's forced-soft answer), 0 for hardware. */
    public int detectDecoder(String url) {
        return PlaybackStrategy.decoderType(url) == 0 ? 1 : 0;
    }

    public void release(String link) {
        if (link != null) {
            SpiderAgent.stopPlay(link);
        }
    }

    /** Stops the link parsed last. */
    public void release() {
        release(lastLink);
    }

    public String buildUrl(String baseUrl, Map<String, String> params) {
        return SpiderAgent.signUrl(context, baseUrl, params);
    }
}
