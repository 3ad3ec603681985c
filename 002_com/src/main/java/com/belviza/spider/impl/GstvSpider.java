package com.belviza.spider.impl;

public class GstvSpider extends ResolverSpider {
}
