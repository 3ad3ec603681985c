package com.belviza.spider.impl;

public class NntvSpider extends ResolverSpider {
}
