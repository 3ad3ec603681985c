package com.belviza.spider.impl;

public class MstvSpider extends ResolverSpider {
}
