package com.belviza.spider.impl;

public class CztvSpider extends ResolverSpider {
}
