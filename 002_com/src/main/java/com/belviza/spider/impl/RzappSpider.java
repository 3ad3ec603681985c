package com.belviza.spider.impl;

public class RzappSpider extends ResolverSpider {
}
