package com.belviza.spider.impl;

public class SytvSpider extends ResolverSpider {
}
