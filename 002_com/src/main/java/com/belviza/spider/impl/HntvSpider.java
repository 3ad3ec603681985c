package com.belviza.spider.impl;

public class HntvSpider extends ResolverSpider {
}
