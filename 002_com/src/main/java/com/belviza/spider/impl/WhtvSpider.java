package com.belviza.spider.impl;

public class WhtvSpider extends ResolverSpider {
}
