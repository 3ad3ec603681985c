package com.belviza.spider.impl;

public class Yntv2Spider extends ResolverSpider {
}
