package com.tv.core.service.data.model;

import java.util.List;

/** Reply of the VOD channel endpoint: entries "channelId&&num". */
public class HotBean extends BaseBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
