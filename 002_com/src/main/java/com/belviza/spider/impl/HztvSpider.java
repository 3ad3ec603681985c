package com.belviza.spider.impl;

public class HztvSpider extends ResolverSpider {
}
