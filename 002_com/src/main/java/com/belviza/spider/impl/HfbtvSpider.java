package com.belviza.spider.impl;

public class HfbtvSpider extends ResolverSpider {
}
