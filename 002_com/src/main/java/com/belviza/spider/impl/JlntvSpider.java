package com.belviza.spider.impl;

public class JlntvSpider extends ResolverSpider {
}
