package com.belviza.spider.impl;

public class LntvSpider extends ResolverSpider {
}
