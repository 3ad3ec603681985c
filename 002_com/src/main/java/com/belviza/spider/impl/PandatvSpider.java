package com.belviza.spider.impl;

public class PandatvSpider extends ResolverSpider {
}
