package com.belviza.spider.impl;

public class Migu7Spider extends ChannelSpider {
}
