package com.belviza.spider.impl;

public class AhtvAppSpider extends ResolverSpider {
}
