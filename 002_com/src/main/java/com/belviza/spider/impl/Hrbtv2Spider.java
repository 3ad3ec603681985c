package com.belviza.spider.impl;

public class Hrbtv2Spider extends ResolverSpider {
}
