package com.belviza.spider.impl;

public class SttvSpider extends ResolverSpider {
}
