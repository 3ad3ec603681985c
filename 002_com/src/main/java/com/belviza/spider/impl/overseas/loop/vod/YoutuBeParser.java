package com.belviza.spider.impl.overseas.loop.vod;

import com.belviza.spider.impl.ResolverSpider;

public class YoutuBeParser extends ResolverSpider {
}
