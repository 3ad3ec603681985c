package com.belviza.spider.impl;

public class AmgSpider extends ResolverSpider {
}
