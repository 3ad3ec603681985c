package com.belviza.spider.impl;

public class Migu5Spider extends ChannelSpider {
}
