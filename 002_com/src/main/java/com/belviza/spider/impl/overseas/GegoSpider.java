package com.belviza.spider.impl.overseas;

import com.belviza.spider.impl.ResolverSpider;

public class GegoSpider extends ResolverSpider {
}
