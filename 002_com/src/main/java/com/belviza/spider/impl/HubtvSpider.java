package com.belviza.spider.impl;

public class HubtvSpider extends ResolverSpider {
}
