package com.belviza.spider.impl;

public class XjdfSpider extends ResolverSpider {
}
