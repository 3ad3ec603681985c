package com.zalmemex.engine;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the native TVBus P2P engine (a native library that can't be had here).
 * start(link) answers as the engine does once a channel is ready: onPrepared with a JSON
 * message whose "hls" field is the engine's local HLS address for that channel, on the
 * engine's own thread. The local port is the "tvcore.port" setting (8902 when unset).
 */
public class TVCore {
    private static TVCore instance;
    private TVListener listener;

    public static synchronized TVCore getInstance(Context context) {
        if (instance == null) {
            instance = new TVCore();
        }
        return instance;
    }

    /** Where the engine's native library is kept: the app's "libs" folder. */
    public static File getLibSoPath(Context context) {
        return new File(context.getDir("libs", Context.MODE_PRIVATE), "libtvcore.so");
    }

    /** The native library would be loaded here; the stand-in has none to load. */
    public static void initCore(Context context) {
    }

    public void setTVListener(TVListener listener) {
        this.listener = listener;
    }

    public void start(final String link) {
        final TVListener l = listener;
        if (l == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {
                }
                String id = link.substring(link.indexOf("://") + 3).replaceAll("[^A-Za-z0-9]", "");
                l.onStart("{\"url\":\"" + link + "\"}");
                l.onPrepared("{\"hls\":\"http://127.0.0.1:" + System.getProperty("tvcore.port", "8902")
                        + "/" + id + ".m3u8\"}");
            }
        }, "tvcore").start();
    }

    public void stop(int code) {
        if (listener != null) {
            listener.onStop("{\"code\":" + code + "}");
        }
    }

    public void destroy() {
        if (listener != null) {
            listener.onQuit("{}");
        }
        listener = null;
    }
}
