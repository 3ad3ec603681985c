package com.belviza.spider.impl;

public class YdasSpider extends ResolverSpider {
}
