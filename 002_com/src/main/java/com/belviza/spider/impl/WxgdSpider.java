package com.belviza.spider.impl;

public class WxgdSpider extends ResolverSpider {
}
