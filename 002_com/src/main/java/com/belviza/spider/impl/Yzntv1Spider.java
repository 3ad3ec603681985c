package com.belviza.spider.impl;

public class Yzntv1Spider extends ResolverSpider {
}
