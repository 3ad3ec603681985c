package com.belviza.spider.impl;

public class AhtvSpider extends ResolverSpider {
}
