package com.belviza.spider.impl;

public class ZjtvSpider extends ResolverSpider {
}
