package com.belviza.spider.impl;

public class HhloopSpider extends ResolverSpider {
}
