package com.belviza.spider.impl;

public class Gxtv2Spider extends ResolverSpider {
}
