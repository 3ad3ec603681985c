package com.belviza.spider.impl.store;

import com.belviza.spider.impl.ResolverSpider;

public class Cntv3Spider extends ResolverSpider {
}
