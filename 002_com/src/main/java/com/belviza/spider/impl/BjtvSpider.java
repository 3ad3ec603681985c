package com.belviza.spider.impl;

public class BjtvSpider extends ResolverSpider {
}
