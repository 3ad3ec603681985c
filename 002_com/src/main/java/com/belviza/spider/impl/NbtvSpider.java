package com.belviza.spider.impl;

public class NbtvSpider extends ResolverSpider {
}
