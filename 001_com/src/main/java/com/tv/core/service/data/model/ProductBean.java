package com.tv.core.service.data.model;

import java.util.List;

/** The VIP products on sale; prices in cents. */
public class ProductBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private int price;
        private int display_price;
        private int currencyType;
        private int membershipStandardDays;
        private String desc;
        private String right_desc;
        private String sku;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public int getDisplay_price() {
            return display_price;
        }

        public int getCurrencyType() {
            return currencyType;
        }

        public int getMembershipStandardDays() {
            return membershipStandardDays;
        }

        public String getDesc() {
            return desc;
        }

        public String getRight_desc() {
            return right_desc;
        }

        public String getSku() {
            return sku;
        }
    }
}
