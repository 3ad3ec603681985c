package com.tv.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tv.core.main.AppManager;
import com.google.gson.Gson;
import com.tv.core.service.data.model.Channel;
import com.tv.core.service.data.model.SelfBeanData;

import java.util.ArrayList;
import java.util.Collections;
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

    /** Every channel of the loaded list, in list order (kept in memory for zapping). */
    private List<Channel> allChannels = Collections.emptyList();

    /** The list being played (a VOD tab's titles), which the player steps through. */
    private final List<Channel> channels = new ArrayList<>();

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

    public synchronized void removeFavorite(Channel channel) {
        favorites.remove(channel);
    }

    /** Forgets the marked favourites (before the server's list is applied again). */
    public synchronized void clearFavorites() {
        favorites.clear();
    }

    public synchronized boolean isFavorite(Channel channel) {
        return favorites.contains(channel);
    }

    public synchronized List<Channel> getChannels() {
        return channels;
    }

    public synchronized void saveChannel(Channel channel) {
        channels.add(channel);
    }

    public synchronized void clearChannels() {
        channels.clear();
    }

    /** The user's self-built channels, kept as one JSON list under the key "self_channels". */
    public synchronized SelfBeanData getSelfData() {
        String json = getString("self_channels");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, SelfBeanData.class);
    }

    public synchronized List<Channel> getSelfChannels() {
        SelfBeanData data = getSelfData();
        return data == null ? new ArrayList<>() : data.getData();
    }

    /** A channel stored already is not added twice. */
    public synchronized void addSelfChannel(Channel channel) {
        SelfBeanData data = getSelfData();
        if (data == null) {
            data = new SelfBeanData();
        }
        if (!data.getData().contains(channel)) {
            data.getData().add(channel);
            putString("self_channels", new Gson().toJson(data));
        }
    }

    public synchronized void removeSelfChannel(Channel channel) {
        SelfBeanData data = getSelfData();
        if (data != null && data.getData().remove(channel)) {
            putString("self_channels", new Gson().toJson(data));
        }
    }

    public synchronized void clearSelfChannels() {
        remove("self_channels");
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

    /** The favourite channels marked so far (the "my favourites" category). */
    public synchronized List<Channel> getLocalChannels() {
        return new ArrayList<>(favorites);
    }

    public synchronized List<Channel> getAllChannels() {
        return allChannels;
    }

    public synchronized void setAllChannels(List<Channel> channels) {
        allChannels = channels == null ? Collections.<Channel>emptyList() : new ArrayList<>(channels);
    }

    /** The stream index last played for a channel name (0 when none). */
    public int getChannelIndex(String channelName) {
        return getInt("stream_index_" + channelName, 0);
    }

    public void putChannelIndex(String channelName, int index) {
        putInt("stream_index_" + channelName, index);
    }

    /** The VOD resume position (ms) stored under a stream URL; -1 marks a title played to the end. */
    public void putPlayPosition(String url, int position) {
        putInt(url, position);
    }

    public void putChannelScale(String channelName, int scaleMode) {
        putInt("scale_" + channelName, scaleMode);
    }
}
