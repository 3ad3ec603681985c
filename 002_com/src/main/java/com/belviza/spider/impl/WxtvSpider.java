package com.belviza.spider.impl;

public class WxtvSpider extends ResolverSpider {
}
