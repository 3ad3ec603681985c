/*
 * Models a response holding a message string and a single DataBean record. The record has an id, a
 * name, three int price fields plus three usd-prefixed ones, a currency type, two membership day
 * counts, a new-user flag, a description and a discount. Every field is reached only through its
 * own getter and setter, with no logic between them.
 */
package com.tv.core.service.data.model;

public class ActiveCodeBean extends BaseBean {
    private String msg;


    /**
     * A single record, unlike the list in ActiveBean, and null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Every int field reads 0 when it is not set, so an unset price or day count cannot be told
     * apart from a real 0.
     */
    public static class DataBean {
        private int id;
        private String name;
        /**
         * price, primePrice and promotionPrice form one set, and the three usd fields below form a
         * parallel set. Nothing here converts between the two sets or picks one of them.
         */
        private int price;
        private int primePrice;
        private int promotionPrice;
        private int currencyType;
        /**
         * The standard and present day counts are kept apart, and this class computes no total
         * from them.
         */
        private int membershipStandardDays;
        private int membershipPresentDays;
        private int usdPrice;
        private int usdPrimePrice;
        private int promotionUsdPrice;
        /**
         * Held as an int rather than a boolean, so callers must compare it against a number.
         */
        private int isForNewUser;

        public int getCurrencyType() {
            return currencyType;
        }

        public String getDesc() {
            return desc;
        }

        public int getDiscount() {
            return discount;
        }

        public int getId() {
            return id;
        }

        public int getIsForNewUser() {
            return isForNewUser;
        }

        public int getMembershipPresentDays() {
            return membershipPresentDays;
        }

        public int getMembershipStandardDays() {
            return membershipStandardDays;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public int getPrimePrice() {
            return primePrice;
        }

        public int getPromotionPrice() {
            return promotionPrice;
        }

        public int getPromotionUsdPrice() {
            return promotionUsdPrice;
        }

        public int getUsdPrice() {
            return usdPrice;
        }

        public int getUsdPrimePrice() {
            return usdPrimePrice;
        }

        public void setCurrencyType(int currencyType) {
            this.currencyType = currencyType;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsForNewUser(int isForNewUser) {
            this.isForNewUser = isForNewUser;
        }

        public void setMembershipPresentDays(int membershipPresentDays) {
            this.membershipPresentDays = membershipPresentDays;
        }

        public void setMembershipStandardDays(int membershipStandardDays) {
            this.membershipStandardDays = membershipStandardDays;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setPrimePrice(int primePrice) {
            this.primePrice = primePrice;
        }

        public void setPromotionPrice(int promotionPrice) {
            this.promotionPrice = promotionPrice;
        }

        public void setPromotionUsdPrice(int promotionUsdPrice) {
            this.promotionUsdPrice = promotionUsdPrice;
        }

        public void setUsdPrice(int usdPrice) {
            this.usdPrice = usdPrice;
        }

        public void setUsdPrimePrice(int usdPrimePrice) {
            this.usdPrimePrice = usdPrimePrice;
        }

        /**
         * Declared after the accessors but an ordinary field like the rest; getDesc returns it and
         * reads null until it is set.
         */
        private String desc;

        /**
         * Read by getDiscount; like the other ints it reads 0 when it is not set.
         */
        private int discount;
    }
}
