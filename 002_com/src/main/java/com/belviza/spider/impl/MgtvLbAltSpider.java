package com.belviza.spider.impl;

public class MgtvLbAltSpider extends ResolverSpider {
}
