package com.tv.core.utils;

import android.text.TextUtils;

import com.tv.core.service.data.model.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a user's channel list: one "name,url" per line (group lines such as "News,#genre#" and
 * lines without a link are skipped). Each channel gets its link as id and stream, and media type 2:
 * the player plays its own streams instead of asking the server for the channel's.
 */
public class ChannelParser {
    public static List<Channel> parse(String text) {
        List<Channel> channels = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return channels;
        }
        for (String line : text.split("\\r?\\n")) {
            int comma = line.indexOf(',');
            if (comma <= 0) {
                continue;
            }
            String name = line.substring(0, comma).trim();
            String url = line.substring(comma + 1).trim();
            if (name.isEmpty() || !url.contains("://")) {
                continue;
            }
            Channel channel = new Channel();
            channel.setId(url);
            channel.setName(name);
            channel.addStreamUrl(url);
            channel.setMediaType(2);
            channels.add(channel);
        }
        return channels;
    }
}
