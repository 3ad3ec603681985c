package com.belviza.spider.impl;

public class KszSpider extends ResolverSpider {
}
