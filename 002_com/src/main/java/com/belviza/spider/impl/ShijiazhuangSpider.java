package com.belviza.spider.impl;

public class ShijiazhuangSpider extends ResolverSpider {
}
