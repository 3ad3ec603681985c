package com.belviza.spider.impl;

public class GdtvSpider extends ResolverSpider {
}
