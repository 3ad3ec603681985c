package com.belviza.spider.impl;

public class HktvSpider extends ResolverSpider {
}
