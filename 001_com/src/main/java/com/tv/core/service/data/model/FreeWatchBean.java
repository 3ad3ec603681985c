/*
 * Response model that adds a DataBean and a message string to BaseBean. DataBean holds purchase
 * and new-user flags, a membership status and due time, a numeric user id and a country.
 */
package com.tv.core.service.data.model;

public class FreeWatchBean extends BaseBean {

    private DataBean data;

    private String msg;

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

    public static class DataBean {

        /**
         * The fields default to false, 0 and null when not set, so an absent value cannot be told
         * apart from false or 0.
         */
        private boolean isPurchased;
        private boolean isNewUser;
        private int membershipStatus;
        /**
         * Held as an int, not a long, and no time conversion is applied here.
         */
        private int membershipDueTime;
        private int userNumId;
        private String country;

        /**
         * The isIs prefix on the boolean getters comes from names that already start with "is".
         */
        public boolean isIsPurchased() {
            return isPurchased;
        }

        public boolean isIsNewUser() {
            return isNewUser;
        }

        public int getMembershipStatus() {
            return membershipStatus;
        }

        public int getMembershipDueTime() {
            return membershipDueTime;
        }

        public int getUserNumId() {
            return userNumId;
        }

        public String getCountry() {
            return country;
        }

        public void setIsPurchased(boolean isPurchased) {
            this.isPurchased = isPurchased;
        }

        public void setIsNewUser(boolean isNewUser) {
            this.isNewUser = isNewUser;
        }

        public void setMembershipStatus(int membershipStatus) {
            this.membershipStatus = membershipStatus;
        }

        public void setMembershipDueTime(int membershipDueTime) {
            this.membershipDueTime = membershipDueTime;
        }

        public void setUserNumId(int userNumId) {
            this.userNumId = userNumId;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }
}
