package com.belviza.spider.impl;

public class Yctv2Spider extends ResolverSpider {
}
