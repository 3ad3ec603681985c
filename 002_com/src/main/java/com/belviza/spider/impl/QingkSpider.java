package com.belviza.spider.impl;

public class QingkSpider extends ResolverSpider {
}
