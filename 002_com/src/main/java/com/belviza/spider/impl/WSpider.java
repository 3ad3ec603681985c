package com.belviza.spider.impl;

public class WSpider extends ResolverSpider {
}
