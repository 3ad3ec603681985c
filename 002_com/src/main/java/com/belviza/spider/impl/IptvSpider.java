package com.belviza.spider.impl;

public class IptvSpider extends ResolverSpider {
}
