/*
 * Program-guide model that adds to BaseBean a channel name, a data string and a list of guide
 * entries. Each entry pairs content text with a time.
 */
package com.tv.core.service.data.model;

import java.util.List;

public class HkEpgBean extends BaseBean {

    private String channelName;
    private String data;
    /**
     * Null when it was never set, because getEpg does not create a list.
     */
    private List<EpgBean> epg;

    public String getChannelName() {
        return channelName;
    }

    public String getData() {
        return data;
    }

    public List<EpgBean> getEpg() {
        return epg;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEpg(List<EpgBean> epg) {
        this.epg = epg;
    }

    public static class EpgBean {

        private String content;
        /**
         * Kept as a string, and nothing here parses or orders the entries by time.
         */
        private String time;

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
