package com.belviza.spider.impl.overseas.loop.vod;

import com.belviza.spider.impl.ChannelSpider;

public class MiguVod extends ChannelSpider {
}
