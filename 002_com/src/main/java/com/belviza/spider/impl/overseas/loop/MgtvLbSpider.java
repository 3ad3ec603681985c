package com.belviza.spider.impl.overseas.loop;

import com.belviza.spider.impl.ResolverSpider;

public class MgtvLbSpider extends ResolverSpider {
}
