package com.belviza.spider.impl;

public class TelecomSpider extends ResolverSpider {
}
