package com.belviza.spider.impl;

public class MeizhouSpider extends ResolverSpider {
}
