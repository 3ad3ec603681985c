package com.belviza.spider.impl.cntv;

import com.belviza.spider.impl.ResolverSpider;

import java.util.Map;

public class CntvPlaybackSpider extends ResolverSpider {
    /** The playback playlist of the "id" parameter, at the address the resolver host gives. */
    public static String getPlaylist(Map<String, String> params) {
        return getPlaylist(resolve("cntvplayback://" + params.get("id")));
    }
}
