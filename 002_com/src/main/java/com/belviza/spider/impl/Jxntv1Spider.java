package com.belviza.spider.impl;

public class Jxntv1Spider extends ResolverSpider {
}
