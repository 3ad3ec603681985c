package com.belviza.spider.impl;

public class YctvSpider extends ResolverSpider {
}
