package com.belviza.spider.impl;

public class JieyangSpider extends ResolverSpider {
}
