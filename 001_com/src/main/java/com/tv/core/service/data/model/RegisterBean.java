package com.tv.core.service.data.model;

/** Reply of the register request: the new account's token and ids. */
public class RegisterBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private String userNumId;
        private String email;

        public String getToken() {
            return token;
        }

        public String getUserNumId() {
            return userNumId;
        }

        public String getEmail() {
            return email;
        }
    }
}
