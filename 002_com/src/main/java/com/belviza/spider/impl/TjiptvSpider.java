package com.belviza.spider.impl;

public class TjiptvSpider extends ResolverSpider {
    /** The playlist of channel id, at the address the resolver host gives for tjiptv://id. */
    public static String getPlaylist(String id) {
        return ResolverSpider.getPlaylist(resolve("tjiptv://" + id));
    }
}
