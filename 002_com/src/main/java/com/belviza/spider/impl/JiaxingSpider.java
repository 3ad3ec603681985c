package com.belviza.spider.impl;

public class JiaxingSpider extends ResolverSpider {
}
