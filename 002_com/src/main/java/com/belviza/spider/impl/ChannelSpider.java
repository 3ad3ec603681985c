package com.belviza.spider.impl;

/**
 * A resolver whose answer is a JSON object {"url":..., "headers":{...}}, handed on as it is.
 */
public abstract class ChannelSpider extends ResolverSpider {
}
