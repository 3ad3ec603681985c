package com.belviza.spider.impl;

public class XmtvSpider extends ResolverSpider {
}
