package com.belviza.spider;

import com.belviza.spider.impl.ResolverSpider;

/** The resolver of a PluginConfig: it asks the resolver host like the others. */
public class InfoSpider extends ResolverSpider {
    private final PluginConfig info;

    public InfoSpider(PluginConfig info) {
        this.info = info;
    }
}
