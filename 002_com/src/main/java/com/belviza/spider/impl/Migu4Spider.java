package com.belviza.spider.impl;

public class Migu4Spider extends ChannelSpider {
}
