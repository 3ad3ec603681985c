package com.tv.core.service.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The user's self-built channels, as stored. */
public class SelfBeanData implements Serializable {
    private List<Channel> data = new ArrayList<>();

    public List<Channel> getData() {
        return data;
    }
}
