package com.belviza.spider.impl;

public class Migu3Spider extends ChannelSpider {
}
