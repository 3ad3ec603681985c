package com.belviza.spider.impl;

public class CbgsjtvSpider extends ResolverSpider {
}
