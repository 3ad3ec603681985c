package com.belviza.spider.impl;

public class DltvSpider extends ResolverSpider {
}
