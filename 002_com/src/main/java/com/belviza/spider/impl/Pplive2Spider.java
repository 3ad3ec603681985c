package com.belviza.spider.impl;

public class Pplive2Spider extends ResolverSpider {
    /** The playlist of channel id, at the address the resolver host gives for pplive2://id. */
    public static String getPlaylist(String id) {
        return ResolverSpider.getPlaylist(resolve("pplive2://" + id));
    }
}
