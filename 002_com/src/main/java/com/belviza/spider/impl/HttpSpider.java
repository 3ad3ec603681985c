package com.belviza.spider.impl;

import android.content.Context;

import com.belviza.spider.Crawler;

/** An http:// link is a play URL already. */
public class HttpSpider implements Crawler {
    @Override
    public String crawl(Context context, String link) {
        return link;
    }
}
