package com.belviza.spider.impl;

public class BesTvTimeSpider extends ResolverSpider {
}
