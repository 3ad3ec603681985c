package com.belviza.spider.impl;

public class MigutwoSpider extends ChannelSpider {
}
