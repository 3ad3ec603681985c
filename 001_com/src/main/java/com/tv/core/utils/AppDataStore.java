package com.tv.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.Channel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's one key/value store ("app_data" preferences, over AppManager's context), plus the
 * favourite channels marked while the channel list is read.
 */
public class AppDataStore extends SPHelper {
    private static AppDataStore instance;

    private final List<Channel> favorites = new ArrayList<>();

    private final Context context;

    private AppDataStore(Context context) {
        super(context, "app_data");
        this.context = context;
    }

    /** The store of the context AppManager was started with. */
    public static synchronized AppDataStore getInstance() {
        Context context = AppManager.getInstance().getContext();
        if (instance == null || instance.context != context) {
            instance = new AppDataStore(context);
        }
        return instance;
    }

    public synchronized void addFavorite(Channel channel) {
        if (!favorites.contains(channel)) {
            favorites.add(channel);
        }
    }

    public synchronized boolean isFavorite(Channel channel) {
        return favorites.contains(channel);
    }

    /** Link prefixes that must play with the software decoder, stored comma-separated. */
    public List<String> getSoftwarePrefixes() {
        String value = getString("software_prefixes");
        List<String> prefixes = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            prefixes.addAll(Arrays.asList(value.split(",")));
        }
        return prefixes;
    }
}
