/*
 * Serializable list of collected channels, where each entry records a channel id, a category id, a
 * number, a name and the time it was added.
 */
package com.tv.core.service.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectBeanData implements Serializable {
    private List<BeanCollect> data = null;

    /**
     * Creates an empty list the first time it is read, so callers never receive null, even after
     * setData(null).
     */
    public List<BeanCollect> getData() {
        if (null == data) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<BeanCollect> data) {
        this.data = data;
    }

    public static class BeanCollect implements Serializable {
        public String channelId = "";
        public String cateId = "";
        public long timeAdd = 0;
        public String num;
        public String name;

        public BeanCollect() {
        }

        public BeanCollect(String channelId, String cateId, String num, String name) {
            this.channelId = channelId;
            this.cateId = cateId;
            this.num = num;
            this.name = name;

            // Stored in whole seconds, because the division truncates milliseconds; for example,
            // 12,345 ms becomes 12. The no-argument constructor leaves timeAdd at 0.
            timeAdd = System.currentTimeMillis() / 1000;
        }
    }
}
