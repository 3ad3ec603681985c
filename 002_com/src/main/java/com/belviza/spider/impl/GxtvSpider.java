package com.belviza.spider.impl;

public class GxtvSpider extends ResolverSpider {
}
