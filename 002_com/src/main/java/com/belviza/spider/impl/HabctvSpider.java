package com.belviza.spider.impl;

public class HabctvSpider extends ResolverSpider {
}
