package com.belviza.spider.impl;

public class MuduSpider extends ResolverSpider {
}
