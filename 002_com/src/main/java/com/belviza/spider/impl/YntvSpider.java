package com.belviza.spider.impl;

public class YntvSpider extends ResolverSpider {
}
