package com.tv.core.utils;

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
 * Fills a channel row's programme line: the programme on air now, from today's guide of the
 * playback plug-in's EPG resolver, fetched off the main thread. A row recycled for another channel
 * meanwhile (its tag no longer the channel's id) is left alone; no guide leaves the line empty.
 */
public class ImageLoaderUtil {
    private static final ImageLoaderUtil instance = new ImageLoaderUtil();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "programme-line");
        thread.setDaemon(true);
        return thread;
    });

    public static ImageLoaderUtil getInstance() {
        return instance;
    }

    public void load(final TextView view, final String channelId) {
        view.setText("");
        executor.execute(() -> {
            String programme = currentProgramme(SpiderAgent.getEpgToday(channelId, "", true));
            view.post(() -> {
                if (channelId.equals(view.getTag())) {
                    view.setText(programme);
                }
            });
        });
    }

    /** The entry whose start time ("HH:mm") is the latest one not after now. */
    private static String currentProgramme(String json) {
        HkEpgBean guide = null;
        try {
            guide = TextUtils.isEmpty(json) ? null : JsonParser.getInstance().fromJson(json, HkEpgBean.class);
        } catch (RuntimeException e) {
            Logger.log("ImageLoaderUtil", "no guide: " + e.getMessage());
        }
        if (guide == null || guide.getEpg() == null) {
            return "";
        }
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        String current = "";
        for (HkEpgBean.EpgBean epg : guide.getEpg()) {
            if (epg.getTime() != null && epg.getTime().compareTo(now) <= 0 && epg.getContent() != null) {
                current = epg.getContent();
            }
        }
        return current;
    }
}
