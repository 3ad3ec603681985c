package com.belviza.spider.impl;

public class HkkpSpider extends ResolverSpider {
}
