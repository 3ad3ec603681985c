/*
 * Contract for spiders that turn a playback input into a playable URL, with optional timeout and
 * delay.
 */
package com.ralredor.spider.playback;

import android.content.Context;

public interface Spider {
    String crawl(Context context, String input);

    String crawl(Context context, String input, long timeoutMs);

    String crawl(Context context, String input, long timeoutMs, long delayMs);

}
