package com.belviza.spider.impl;

public class ShantouSpider extends ResolverSpider {
}
