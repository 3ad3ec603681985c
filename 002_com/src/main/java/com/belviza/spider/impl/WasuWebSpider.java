package com.belviza.spider.impl;

public class WasuWebSpider extends ResolverSpider {
}
