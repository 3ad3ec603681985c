package com.belviza.spider.impl;

public class YstappSpider extends ResolverSpider {
}
