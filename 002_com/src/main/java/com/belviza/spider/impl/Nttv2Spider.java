package com.belviza.spider.impl;

public class Nttv2Spider extends ResolverSpider {
}
