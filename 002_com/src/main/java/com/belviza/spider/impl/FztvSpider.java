package com.belviza.spider.impl;

public class FztvSpider extends ResolverSpider {
}
