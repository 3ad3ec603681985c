package com.belviza.spider.impl;

public class WunewSpider extends ResolverSpider {
}
