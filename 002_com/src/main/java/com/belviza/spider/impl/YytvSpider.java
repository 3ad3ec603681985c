package com.belviza.spider.impl;

public class YytvSpider extends ResolverSpider {
}
