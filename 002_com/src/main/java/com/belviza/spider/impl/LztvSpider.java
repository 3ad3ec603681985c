package com.belviza.spider.impl;

public class LztvSpider extends ResolverSpider {
}
