package com.belviza.spider.impl;

public class UvideoSpider extends ResolverSpider {
}
