package com.tv.core.service.data.model;

import java.util.List;

/** A list of VOD/preview channels. */
public class ExispodeBean extends BaseBean {
    private List<Channel> data;

    public List<Channel> getData() {
        return data;
    }
}
