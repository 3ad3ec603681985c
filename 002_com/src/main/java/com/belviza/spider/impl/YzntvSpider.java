package com.belviza.spider.impl;

public class YzntvSpider extends ResolverSpider {
}
