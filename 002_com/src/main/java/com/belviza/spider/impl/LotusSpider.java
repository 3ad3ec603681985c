package com.belviza.spider.impl;

public class LotusSpider extends ResolverSpider {
}
