package com.tv.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.belviza.spider.SpiderAgent;
import com.tv.core.service.data.model.HkEpgBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fills a channel row's programme text with what the channel plays now, from its guide, off the
 * main thread. A row keeps the channel key as its tag, so a recycled row shows only its own
 * channel's programme; keys without a guide leave the text empty.
 */
public class ImageLoaderUtil {
    private static final ImageLoaderUtil INSTANCE = new ImageLoaderUtil();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageLoaderUtil getInstance() {
        return INSTANCE;
    }

    public void load(final TextView view, final String key) {
        view.setTag(key);
        view.setText("");
        executor.execute(() -> {
            String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
            String current = "";
            String json = SpiderAgent.getEpgAll(key, key, true);
            HkEpgBean guide = TextUtils.isEmpty(json) ? null : JsonParser.getInstance().fromJson(json, HkEpgBean.class);
            if (guide != null && guide.getEpg() != null) {
                for (HkEpgBean.EpgBean epg : guide.getEpg()) {
                    if (epg.getTime() != null && epg.getTime().compareTo(now) <= 0 && epg.getContent() != null) {
                        current = epg.getContent();
                    }
                }
            }
            final String text = current;
            main.post(() -> {
                if (key.equals(view.getTag())) {
                    view.setText(text);
                }
            });
        });
    }
}
