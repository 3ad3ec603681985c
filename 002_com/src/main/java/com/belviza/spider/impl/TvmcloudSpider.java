package com.belviza.spider.impl;

import java.util.Map;

public class TvmcloudSpider extends ResolverSpider {
    /** The playlist of channel id, at the address the resolver host gives for tvmcloud://id. */
    public static String getPlaylist(String id, Map<String, String> params) {
        return getPlaylist(resolve("tvmcloud://" + id));
    }
}
