package com.belviza.spider.impl;

public class QqliveSpider extends ResolverSpider {
}
