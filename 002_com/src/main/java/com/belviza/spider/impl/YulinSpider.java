package com.belviza.spider.impl;

public class YulinSpider extends ResolverSpider {
}
