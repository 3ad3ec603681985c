package com.belviza.spider.impl;

public class NxtvSpider extends ResolverSpider {
}
