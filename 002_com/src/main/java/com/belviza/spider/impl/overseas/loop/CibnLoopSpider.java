package com.belviza.spider.impl.overseas.loop;

import com.belviza.spider.Crawler;
import com.belviza.spider.impl.ResolverSpider;

public class CibnLoopSpider extends ResolverSpider {
    private static final CibnLoopSpider INSTANCE = new CibnLoopSpider();

    public static Crawler getInstance() {
        return INSTANCE;
    }
}
