package com.tv.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images in ImageViews: app resources at once, remote images fetched and decoded off the
 * main thread. A view keeps its placeholder when the fetch fails, and only shows the last URL it
 * was asked for.
 */
public class ImageLoader {
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final List<Runnable> waiting = new ArrayList<>();
    private static boolean paused;

    /** While a list scrolls, fetches wait (main thread); resume starts them. */
    public static void pause(Object owner) {
        paused = true;
    }

    public static void resume(Object owner) {
        paused = false;
        for (Runnable task : waiting) {
            executor.execute(task);
        }
        waiting.clear();
    }

    public static void load(Context context, int resId, ImageView view) {
        view.setTag(null);
        view.setImageResource(resId);
    }

    /** The bitmap, or the placeholder when there is none. */
    public static void load(Context context, Bitmap bitmap, int placeholderResId, ImageView view) {
        view.setTag(null);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(placeholderResId);
        }
    }

    public static void load(Context context, String url, ImageView view) {
        load(context, url, view, null);
    }

    public static void load(Context context, String url, int placeholderResId, ImageView view) {
        view.setImageResource(placeholderResId);
        fetch(url, view);
    }

    public static void load(Context context, String url, ImageView view, Drawable placeholder) {
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        fetch(url, view);
    }

    private static void fetch(final String url, final ImageView view) {
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Runnable task = () -> {
            Bitmap bitmap = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                Logger.warn("ImageLoader", url + ": " + e);
            } finally {
                if (conn != null) conn.disconnect();
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (result != null && url.equals(view.getTag())) {
                    view.setImageBitmap(result);
                }
            });
        };
        if (paused) {
            waiting.add(task);
        } else {
            executor.execute(task);
        }
    }
}
