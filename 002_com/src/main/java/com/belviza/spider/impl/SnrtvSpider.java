package com.belviza.spider.impl;

public class SnrtvSpider extends ResolverSpider {
}
