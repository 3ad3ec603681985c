package com.belviza.spider;

import android.content.Context;

/**
 * Turns a playback link into what the player opens: a play URL, or for a ChannelSpider a JSON
 * object with "url" and "headers".
 */
public interface Crawler {
    String crawl(Context context, String link);
}
