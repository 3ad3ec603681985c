package com.belviza.spider.impl;

public class SxrtvSpider extends ResolverSpider {
}
