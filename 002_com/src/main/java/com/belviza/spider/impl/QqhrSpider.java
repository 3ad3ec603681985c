package com.belviza.spider.impl;

public class QqhrSpider extends ResolverSpider {
}
