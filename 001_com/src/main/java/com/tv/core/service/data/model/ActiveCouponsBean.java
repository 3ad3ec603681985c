/*
 * Models a coupon response as an int error code plus one coupon record. The record holds an id, a
 * name, a status, a discount number, active and expire times stored as longs, and a list of
 * integer product ids. Unlike the other beans here, it does not extend BaseBean and carries its
 * own errCode field.
 */
package com.tv.core.service.data.model;

import java.util.List;

public class ActiveCouponsBean {

    /**
     * Reads 0 when it is not set, so a missing code looks the same as a code of 0.
     */
    private int errCode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public static class DataBean {

        /**
         * Both times are stored as longs, and this class fixes neither their unit nor their order.
         */
        private long active_time;
        private long expire_time;
        private int discount_num;
        private int status;
        private int coupon_id;
        private String name;
        /**
         * Holds boxed Integer ids and stays null, not empty, until setProducts is called.
         */
        private List<Integer> products;

        public long getActive_time() {
            return active_time;
        }

        public int getCoupon_id() {
            return coupon_id;
        }

        public int getDiscount_num() {
            return discount_num;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public String getName() {
            return name;
        }

        public List<Integer> getProducts() {
            return products;
        }

        public int getStatus() {
            return status;
        }

        public void setActive_time(long active_time) {
            this.active_time = active_time;
        }

        public void setCoupon_id(int coupon_id) {
            this.coupon_id = coupon_id;
        }

        public void setDiscount_num(int discount_num) {
            this.discount_num = discount_num;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProducts(List<Integer> products) {
            this.products = products;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
