package com.belviza.spider.impl;

public class CstvSpider extends ResolverSpider {
}
