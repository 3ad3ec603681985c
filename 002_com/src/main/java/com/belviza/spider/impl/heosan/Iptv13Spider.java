package com.belviza.spider.impl.heosan;

import com.belviza.spider.impl.ResolverSpider;

public class Iptv13Spider extends ResolverSpider {
}
