package com.belviza.spider.impl;

public class SztvSpider extends ResolverSpider {
}
