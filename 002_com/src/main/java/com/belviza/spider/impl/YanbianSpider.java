package com.belviza.spider.impl;

public class YanbianSpider extends ResolverSpider {
}
