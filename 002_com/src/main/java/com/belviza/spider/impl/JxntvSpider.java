package com.belviza.spider.impl;

public class JxntvSpider extends ResolverSpider {
}
