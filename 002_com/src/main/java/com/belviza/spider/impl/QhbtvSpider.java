package com.belviza.spider.impl;

public class QhbtvSpider extends ResolverSpider {
}
