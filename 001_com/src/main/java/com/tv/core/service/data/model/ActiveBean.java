/*
 * Models a response holding a message string and a list of entries. Each entry has an extras
 * string, an expire flag and a bg_url string, and any further fields come from BaseBean.
 */
package com.tv.core.service.data.model;

import java.util.List;

public class ActiveBean extends BaseBean {
    private String msg;
    /**
     * Stays null, not empty, until setData is called.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One list entry; expire reads false and the two strings read null until they are set.
     */
    public static class DataBean {
        private String extras;
        private boolean expire;
        private String bg_url;

        public String getBg_url() {
            return bg_url;
        }

        public String getExtras() {
            return extras;
        }

        public boolean isExpire() {
            return expire;
        }

        public void setBg_url(String bg_url) {
            this.bg_url = bg_url;
        }

        public void setExpire(boolean expire) {
            this.expire = expire;
        }

        public void setExtras(String extras) {
            this.extras = extras;
        }
    }
}
