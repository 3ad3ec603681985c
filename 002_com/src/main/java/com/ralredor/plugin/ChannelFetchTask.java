package com.ralredor.plugin;

/** Resolves the old controller's link off the main thread and hands the stream to the host; onPrepared then seeks to its start. */
class ChannelFetchTask implements Runnable {
    private volatile String url;
    private volatile boolean cancelled;

    void setUrl(String url) {
        this.url = url;
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        StreamInfo stream = LivePlugin.resolveStream(url);
        if (cancelled) {
            return;
        }
        if (stream == null) {
            LivePlugin.nextStream();
            return;
        }
        LivePlugin.currentStream = stream;
        LivePlugin.seekTarget = (int) stream.getSeekTo();
        LivePlugin.setVideoPath(stream.getUrl(), stream.getHeaders());
    }
}
