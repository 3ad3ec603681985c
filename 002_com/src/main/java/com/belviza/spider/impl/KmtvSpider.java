package com.belviza.spider.impl;

public class KmtvSpider extends ResolverSpider {
}
