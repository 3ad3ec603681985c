package com.belviza.spider.impl;

public class AishangSpider extends ResolverSpider {
}
