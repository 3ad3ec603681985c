package com.belviza.spider.impl;

public class NctvSpider extends ResolverSpider {
}
