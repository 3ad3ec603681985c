package com.tv.core.service.data.model;

/** Reply of the log-in request: the session token and the account's ids. */
public class LoginBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private String userNumId;
        private String email;
        private String promotionCode;

        public String getToken() {
            return token;
        }

        public String getUserNumId() {
            return userNumId;
        }

        public String getEmail() {
            return email;
        }

        public String getPromotionCode() {
            return promotionCode;
        }
    }
}
