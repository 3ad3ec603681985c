package com.belviza.spider.impl;

public class CdtvSpider extends ResolverSpider {
}
