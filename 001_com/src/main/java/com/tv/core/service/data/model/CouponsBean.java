/*
 * Response model with an error code and a single DataBean. It does not extend BaseBean, so it
 * carries its own errCode field. DataBean holds one campaign's id, name, sort order, ad image and
 * display time, counts, platform, channel and product strings, and start, end and expiry times.
 */
package com.tv.core.service.data.model;

public class CouponsBean {

    private int errCode;
    /**
     * Null when the response carried no data object, since nothing creates a default.
     */
    private DataBean data;

    public int getErrCode() {
        return errCode;
    }

    public DataBean getData() {
        return data;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A plain holder with no logic. The getters return exactly what was set, with no range checks,
     * defaults or conversions.
     */
    public static class DataBean {

        private int id;
        private int ad_time;
        /**
         * The start, end and expiry times are longs while ad_time is an int, and nothing here
         * converts between units.
         */
        private long start_time;
        private String ad_img;
        /**
         * Kept as a single string, like products and platform, so any splitting into separate
         * values is left to the caller.
         */
        private String channels;
        /**
         * discount_num and active_num are plain ints, and no relation between them is enforced
         * here.
         */
        private int discount_num;
        private int active_num;
        private String platform;
        private long end_time;
        private String name;
        private int sort;
        private String products;
        private long expire_time;

        public int getId() {
            return id;
        }

        public int getAd_time() {
            return ad_time;
        }

        public long getStart_time() {
            return start_time;
        }

        public String getAd_img() {
            return ad_img;
        }

        public String getChannels() {
            return channels;
        }

        public int getDiscount_num() {
            return discount_num;
        }

        public int getActive_num() {
            return active_num;
        }

        public String getPlatform() {
            return platform;
        }

        public long getEnd_time() {
            return end_time;
        }

        public String getName() {
            return name;
        }

        public int getSort() {
            return sort;
        }

        public String getProducts() {
            return products;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setAd_time(int ad_time) {
            this.ad_time = ad_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public void setAd_img(String ad_img) {
            this.ad_img = ad_img;
        }

        public void setChannels(String channels) {
            this.channels = channels;
        }

        public void setDiscount_num(int discount_num) {
            this.discount_num = discount_num;
        }

        public void setActive_num(int active_num) {
            this.active_num = active_num;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setProducts(String products) {
            this.products = products;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }
    }
}
