package com.belviza.spider.impl;

public class Cc4gSpider extends ResolverSpider {
}
