package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for ijkplayer's native player (the library isn't served; it decodes nothing).
 * prepareAsync opens the data source with HttpURLConnection on a background thread and reports,
 * on the main looper, prepared when the source answers 2xx, else an error (MEDIA_ERROR_UNKNOWN,
 * MEDIA_ERROR_IO). A finished HLS playlist (one with #EXT-X-ENDLIST) gives the duration its segments
 * add up to. start() after prepared reports the first frame and counts play time.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private Map<String, String> headers;
    private int timeoutMs = 10000;
    private volatile boolean prepared;
    private volatile boolean playing;
    private volatile int generation;
    private long startedAt;
    private long position;
    private volatile long durationMs;
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;

    /** Only the format "timeout" option (microseconds) is honoured. */
    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_FORMAT && "timeout".equals(name) && value > 0) {
            timeoutMs = (int) Math.max(1, value / 1000);
        }
    }

    /** Nothing is drawn: the stand-in decodes no frames. */
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        this.path = path;
        this.headers = headers;
    }

    @Override
    public void prepareAsync() {
        final int gen = ++generation;
        final String source = path;
        new Thread(() -> {
            boolean ok = false;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(source).openConnection();
                conn.setConnectTimeout(timeoutMs);
                conn.setReadTimeout(timeoutMs);
                if (headers != null) {
                    for (Map.Entry<String, String> e : headers.entrySet()) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                }
                int code = conn.getResponseCode();
                ok = code >= 200 && code < 300;
                if (ok) {
                    durationMs = playlistDuration(conn);
                }
            } catch (Exception e) {
                ok = false;
            } finally {
                if (conn != null) conn.disconnect();
            }
            final boolean answered = ok;
            handler.post(() -> {
                if (gen != generation) return;
                if (answered) {
                    prepared = true;
                    if (preparedListener != null) preparedListener.onPrepared(this);
                } else if (errorListener != null) {
                    errorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                }
            });
        }, "ijk-prepare").start();
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        playing = true;
        startedAt = System.currentTimeMillis();
        if (infoListener != null) infoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    @Override
    public void pause() {
        if (playing) position = getCurrentPosition();
        playing = false;
    }

    @Override
    public void stop() {
        generation++;
        prepared = false;
        playing = false;
        position = 0;
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) {
        position = msec;
        startedAt = System.currentTimeMillis();
    }

    @Override
    public long getCurrentPosition() {
        return playing ? position + System.currentTimeMillis() - startedAt : position;
    }

    /** A finished HLS playlist (VOD) lasts the sum of its segments; a live source has no known duration (0). */
    @Override
    public long getDuration() {
        return durationMs;
    }

    private static long playlistDuration(HttpURLConnection conn) throws java.io.IOException {
        String type = conn.getContentType();
        if (type == null || !type.toLowerCase(java.util.Locale.US).contains("mpegurl")) {
            return 0;
        }
        String text = new String(conn.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        if (!text.contains("#EXT-X-ENDLIST")) {
            return 0;
        }
        double seconds = 0;
        for (String line : text.split("\\r?\\n")) {
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",", 2)[0].trim());
            }
        }
        return (long) (seconds * 1000);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }
}
