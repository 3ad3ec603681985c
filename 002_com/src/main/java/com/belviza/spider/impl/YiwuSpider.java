package com.belviza.spider.impl;

public class YiwuSpider extends ResolverSpider {
}
