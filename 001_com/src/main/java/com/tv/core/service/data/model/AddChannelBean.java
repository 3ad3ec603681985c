/*
 * Pairs a Channel with an int type, both set in the constructor and replaceable through setters;
 * nothing here gives the type values any meaning.
 */
package com.tv.core.service.data.model;

public class AddChannelBean {

    public AddChannelBean(Channel channel, int type) {
        this.channel = channel;
        this.type = type;
    }

    private Channel channel;
    private int type;

    public Channel getChannel() {
        return channel;
    }

    public int getType() {
        return type;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setType(int type) {
        this.type = type;
    }
}
