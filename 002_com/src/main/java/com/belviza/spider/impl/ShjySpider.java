package com.belviza.spider.impl;

public class ShjySpider extends ResolverSpider {
}
