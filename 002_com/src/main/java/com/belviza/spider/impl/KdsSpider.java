package com.belviza.spider.impl;

public class KdsSpider extends ResolverSpider {
}
