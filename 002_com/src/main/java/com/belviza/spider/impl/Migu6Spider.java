package com.belviza.spider.impl;

public class Migu6Spider extends ChannelSpider {
}
