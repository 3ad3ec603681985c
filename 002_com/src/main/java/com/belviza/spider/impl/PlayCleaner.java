package com.belviza.spider.impl;

import android.content.Context;

/**
 * Resolves the links marked "cleaner://" through the resolver host and remembers the one it
 * handed out, which clear() forgets when playing stops.
 */
public class PlayCleaner extends ResolverSpider {
    private static volatile String playing;

    public static boolean matches(String url) {
        return url != null && url.startsWith("cleaner://");
    }

    public static void clear() {
        playing = null;
    }

    @Override
    public String crawl(Context context, String link) {
        playing = resolve(link);
        return playing;
    }
}
