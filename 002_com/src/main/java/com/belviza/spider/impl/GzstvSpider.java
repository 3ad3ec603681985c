package com.belviza.spider.impl;

public class GzstvSpider extends ResolverSpider {
}
