package com.belviza.spider.impl;

public class SctvSpider extends ResolverSpider {
}
