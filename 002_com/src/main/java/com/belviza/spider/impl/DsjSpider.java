package com.belviza.spider.impl;

public class DsjSpider extends ResolverSpider {
}
