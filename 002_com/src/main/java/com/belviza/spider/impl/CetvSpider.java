package com.belviza.spider.impl;

public class CetvSpider extends ResolverSpider {
}
