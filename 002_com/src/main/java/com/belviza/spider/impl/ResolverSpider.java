package com.belviza.spider.impl;

import android.content.Context;
import android.net.Uri;

import com.belviza.spider.Crawler;
import com.ralredor.spider.playback.BaseSpider;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The one base of the link resolvers. The stations' servers can't be reached from here, so every
 * resolver asks one resolver host, the "resolver.host" setting, for the link's scheme and id:
 * GET {host}/resolve/{scheme}/{id}. It answers the play URL as plain text (a ChannelSpider gets a
 * JSON object with "url" and "headers"), and 404 or an empty body when it has none; then "".
 */
public abstract class ResolverSpider extends BaseSpider implements Crawler {

    @Override
    public String crawl(Context context, String link) {
        return resolve(link);
    }

    public static String resolve(String link) {
        String host = System.getProperty("resolver.host");
        int at = link == null ? -1 : link.indexOf("://");
        if (host == null || host.isEmpty() || at < 1) {
            return "";
        }
        String scheme = link.substring(0, at).trim();
        String answer = doHttpGet(host + "/resolve/" + scheme + "/" + Uri.encode(link.substring(at + 3)), null);
        return answer == null ? "" : answer.trim();
    }

    /** The playlist at url, its relative lines made absolute; "" when it can't be had. */
    public static String getPlaylist(String url) {
        String body = doHttpGet(url, null);
        if (body == null || body.isEmpty()) {
            return "";
        }
        Uri base = Uri.parse(url);
        String path = base.getEncodedPath() == null ? "/" : base.getEncodedPath();
        String dir = base.getScheme() + "://" + base.getEncodedAuthority() + path.substring(0, path.lastIndexOf('/') + 1);
        StringBuilder out = new StringBuilder();
        for (String line : body.split("\r?\n")) {
            if (line.isEmpty() || line.startsWith("#") || line.contains("://")) {
                out.append(line).append('\n');
            } else if (line.startsWith("/")) {
                out.append(base.getScheme()).append("://").append(base.getEncodedAuthority()).append(line).append('\n');
            } else {
                out.append(dir).append(line).append('\n');
            }
        }
        return out.toString();
    }

    /** The body at url as a stream, or null when it can't be opened. */
    public static InputStream getStream(String url) {
        try {
            HttpURLConnection conn = getUrlConnection(url, "GET", null, true);
            return conn == null ? null : conn.getInputStream();
        } catch (Exception e) {
            return null;
        }
    }
}
