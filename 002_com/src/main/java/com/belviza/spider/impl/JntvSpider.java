package com.belviza.spider.impl;

public class JntvSpider extends ResolverSpider {
}
