/*
 * Holds a user profile: ids, email, membership and subscription flags, purchase and promotion
 * details, and timing values. An optional message string sits beside it. The outer class adds a
 * DataBean and a message to what it inherits from BaseBean, and a nested HomePromotionBean carries
 * a promote flag and product id. Every member is a plain field with a getter and setter, and
 * nothing checks or derives values. Two fields have more than one accessor name, and some fields
 * are declared after the methods that use them. Callers must pick the accessor names carefully.
 */
package com.tv.core.service.data.model;

public class UserInfoBean extends BaseBean {

    /**
     * Null until setData is called, so callers must check it before reading nested values.
     */
    private DataBean data;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        private int userNumId;
        private int primaryUid;
        private int slaveUid;
        private String email;
        /**
         * Read and written by two accessor pairs (isIsNewUser/setIsNewUser and
         * isNewUser/setNewUser), which all touch this single field.
         */
        private boolean isNewUser;
        /**
         * The two time values are long, unlike the int status and id fields, so they can hold
         * values beyond the int range.
         */
        private long time;
        private int membershipStatus;
        private boolean isPurchased;
        private String firstPwd;
        private String promotionCode;
        private long membershipDueTime;
        private String country;
        /**
         * Null unless set, so getHomePromotion can return null and callers must check before
         * reading the promote flag or product id.
         */
        private HomePromotionBean homePromotion;
        /**
         * The snake_case fields keep their underscores in the accessor names, such as
         * getPay_channel and isIs_forever.
         */
        private int pay_channel;
        private int sub_type;
        private int sub_state;
        private int mobile_member_status;
        private boolean is_forever;
        private boolean is_active_activity_ch;

        public int getSub_type() {
			return sub_type;
		}

		public void setSub_type(int sub_type) {
			this.sub_type = sub_type;
		}

		public int getSub_state() {
			return sub_state;
		}

		public void setSub_state(int sub_state) {
			this.sub_state = sub_state;
		}

		/**
		 * The boolean getters prefix "is" to a field that already starts with is_, giving names
		 * such as isIs_forever.
		 */
		public boolean isIs_forever() {
			return is_forever;
		}

		public void setIs_forever(boolean is_forever) {
			this.is_forever = is_forever;
		}

		public boolean isIs_active_activity_ch() {
			return is_active_activity_ch;
		}

		public void setIs_active_activity_ch(boolean is_active_activity_ch) {
			this.is_active_activity_ch = is_active_activity_ch;
		}

		public int getMobile_member_status() {
			return mobile_member_status;
		}

		public void setMobile_member_status(int mobile_member_status) {
			this.mobile_member_status = mobile_member_status;
		}

		public int getPay_channel() {
            return pay_channel;
        }

        public void setPay_channel(int pay_channel) {
            this.pay_channel = pay_channel;
        }

        public int getUserNumId() {
            return userNumId;
        }

        public void setUserNumId(int userNumId) {
            this.userNumId = userNumId;
        }

        public int getPrimaryUid() {
            return primaryUid;
        }

        public void setPrimaryUid(int primaryUid) {
            this.primaryUid = primaryUid;
        }

        public int getSlaveUid() {
            return slaveUid;
        }

        public void setSlaveUid(int slaveUid) {
            this.slaveUid = slaveUid;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        /**
         * Shares its field with isNewUser further down, so setting through either pair changes
         * what both getters return.
         */
        public boolean isIsNewUser() {
            return isNewUser;
        }

        public void setIsNewUser(boolean isNewUser) {
            this.isNewUser = isNewUser;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getMembershipStatus() {
            return membershipStatus;
        }

        public void setMembershipStatus(int membershipStatus) {
            this.membershipStatus = membershipStatus;
        }

        public boolean isIsPurchased() {
            return isPurchased;
        }

        public void setIsPurchased(boolean isPurchased) {
            this.isPurchased = isPurchased;
        }

        public String getFirstPwd() {
            return firstPwd;
        }

        public void setFirstPwd(String firstPwd) {
            this.firstPwd = firstPwd;
        }

        public String getPromotionCode() {
            return promotionCode;
        }

        public void setPromotionCode(String promotionCode) {
            this.promotionCode = promotionCode;
        }

        public long getMembershipDueTime() {
            return membershipDueTime;
        }

        public void setMembershipDueTime(long membershipDueTime) {
            this.membershipDueTime = membershipDueTime;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public HomePromotionBean getHomePromotion() {
            return homePromotion;
        }

        public void setHomePromotion(HomePromotionBean homePromotion) {
            this.homePromotion = homePromotion;
        }

        /**
         * A nested static class, so it can be created without an enclosing DataBean instance.
         */
        public static class HomePromotionBean {
            private boolean isPromote;

            private int productId;

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public boolean isIsPromote() {
                return isPromote;
            }

            public void setIsPromote(boolean isPromote) {
                this.isPromote = isPromote;
            }
        }

        /**
         * Declared after the nested class but still an ordinary instance field of DataBean,
         * defaulting to false.
         */
        private boolean useNativePay;

        public boolean isUseNativePay() {
            return useNativePay;
        }

        public void setUseNativePay(boolean useNativePay) {
            this.useNativePay = useNativePay;
        }


        /**
         * Reads a field that is declared just below. This is legal because Java fields are visible
         * across the whole class body.
         */
        public boolean isYearPay() {
            return isYearPay;
        }

        /**
         * Names the setter setYearPay while the field is isYearPay, so code that maps by property
         * name sees the property as yearPay.
         */
        public void setYearPay(boolean yearPay) {
            isYearPay = yearPay;
        }

        private boolean isYearPay;

        public boolean isNewUser() {
            return isNewUser;
        }

        /**
         * A second setter for isNewUser alongside setIsNewUser. Both assign the same field.
         */
        public void setNewUser(boolean newUser) {
            isNewUser = newUser;
        }
    }
}
