package com.belviza.spider.impl;

public class CbgtvSpider extends ResolverSpider {
}
