package com.belviza.spider.impl;

public class XwliveSpider extends ResolverSpider {
}
