package com.belviza.spider.impl;

public class ZiboSpider extends ResolverSpider {
}
