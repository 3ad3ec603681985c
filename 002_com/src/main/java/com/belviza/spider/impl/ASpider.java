package com.belviza.spider.impl;

public class ASpider extends ResolverSpider {
}
