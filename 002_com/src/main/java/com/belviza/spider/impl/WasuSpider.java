package com.belviza.spider.impl;

public class WasuSpider extends ResolverSpider {
}
