package com.belviza.spider.impl;

public class PpliveSpider extends ResolverSpider {
}
