package com.belviza.spider.impl;

public class BdtvSpider extends ResolverSpider {
}
