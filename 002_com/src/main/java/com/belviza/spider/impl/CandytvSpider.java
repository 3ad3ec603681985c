package com.belviza.spider.impl;

public class CandytvSpider extends ResolverSpider {
}
