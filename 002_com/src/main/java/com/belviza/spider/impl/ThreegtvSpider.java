package com.belviza.spider.impl;

public class ThreegtvSpider extends ResolverSpider {
}
