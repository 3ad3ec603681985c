package com.belviza.spider.impl;

public class JmtvSpider extends ResolverSpider {
}
