package com.ralredor.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The app's player view: a black frame holding the video surface, over an ijkplayer IMediaPlayer.
 * Stream type 1 is the software decoder, 2 the hardware one. setDataSource stops what plays,
 * opens the new source and starts it once prepared; the listeners hear the player's events.
 */
public class VideoPlayer {
    public interface PreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    public interface InfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    public interface ErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    public interface CompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    private FrameLayout view;
    private SurfaceView surface;
    private IjkMediaPlayer player;
    private int streamType;
    private PreparedListener preparedListener;
    private InfoListener infoListener;
    private ErrorListener errorListener;
    private CompletionListener completionListener;

    public void init(Context context, int streamType, int scaleMode) {
        this.streamType = streamType;
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.BLACK);
        surface = new SurfaceView(context);
        view.addView(surface);
        setScaleMode(scaleMode);
    }

    public View getView() {
        return view;
    }

    public int getStreamType() {
        return streamType;
    }

    /**
     * Sets the scale mode: 0 fits the video keeping its shape, 1 fills the view, 2 shows it at
     * its own size.
     */
    public void setScaleMode(int mode) {
        int size = mode == 2 ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT;
        surface.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    public void setPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    /** timeout is the connect/read limit in milliseconds (0 keeps the player's own). */
    public void setDataSource(String url, Map<String, String> headers, long timeout) {
        stopPlayback();
        player = new IjkMediaPlayer();
        if (timeout > 0) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", timeout * 1000);
        }
        player.setOnPreparedListener(mp -> {
            mp.start();
            if (preparedListener != null) preparedListener.onPrepared(mp);
        });
        player.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(mp, what, extra));
        player.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(mp, what, extra));
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) completionListener.onCompletion(mp);
        });
        player.setDisplay(surface.getHolder());
        player.setDataSource(url, headers);
        player.prepareAsync();
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void start() {
        if (player != null) player.start();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void seekTo(int msec) {
        if (player != null) player.seekTo(msec);
    }

    public int getDuration() {
        return player == null ? 0 : (int) player.getDuration();
    }

    public int getCurrentPosition() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }
}
