package com.belviza.spider.impl;

public class QingdaoSpider extends ResolverSpider {
}
