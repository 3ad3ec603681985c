package com.belviza.spider.impl;

public class NttvSpider extends ResolverSpider {
}
