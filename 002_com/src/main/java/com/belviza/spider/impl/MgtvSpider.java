package com.belviza.spider.impl;

public class MgtvSpider extends ResolverSpider {
}
