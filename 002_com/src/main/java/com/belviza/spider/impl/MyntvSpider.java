package com.belviza.spider.impl;

public class MyntvSpider extends ResolverSpider {
}
