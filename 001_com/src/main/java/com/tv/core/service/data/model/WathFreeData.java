/*
 * Keeps a serializable list of free-watch entries, each pairing a category id, a channel id and
 * the second at which it was added.
 */
package com.tv.core.service.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WathFreeData implements Serializable {

    /**
     * data : [{"cateId":"Movies","channelId":"xxxxxxxx"},{"cateId":"Movies","channelId":"xxxxxxxx"}]
     */
    private List<BeanFree> data = null;

    /**
     * Lazily swaps a null list for a new empty ArrayList and stores it, so the result is never
     * null and additions to it persist.
     */
    public List<BeanFree> getData() {
        if (null == data) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<BeanFree> data) {
        this.data = data;
    }


    public static class BeanFree implements Serializable {
        /**
         * cateId : Movies
         * channelId : xxxxxxxx
         */

        public String cateId = "";
        public String channelId = "";
        public long timeAdd = 0L;

        /**
         * Leaves both ids as empty strings and timeAdd at 0.
         */
        public BeanFree() {
        }

        /**
         * Takes the channel first and the category second. timeAdd is whole seconds, for example
         * 5500 ms becomes 5 after integer division.
         */
        public BeanFree(String ch_, String cate_) {
            this.channelId = ch_;
            this.cateId = cate_;
            this.timeAdd = System.currentTimeMillis() / 1000;
        }
    }
}
