package com.belviza.spider.impl;

public class HljtvSpider extends ResolverSpider {
}
