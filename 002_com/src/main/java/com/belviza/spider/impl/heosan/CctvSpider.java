package com.belviza.spider.impl.heosan;

import com.belviza.spider.impl.ResolverSpider;

public class CctvSpider extends ResolverSpider {
}
