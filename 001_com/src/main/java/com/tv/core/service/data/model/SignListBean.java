/*
 * Holds a list of sign-in records, each with a user number, token, login and active times, device
 * id, country and device name. The outer class adds only the list to what it inherits from
 * BaseBean. Both classes just store and return values through getters and setters, with no checks
 * or logic.
 */
package com.tv.core.service.data.model;

import java.util.List;

public class SignListBean extends BaseBean {

    /**
     * Stays null until setData is called, and getData returns this same list reference, so changes
     * through it show up here.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int userNumId;
        private String token;
        /**
         * Login and active times are int fields, so any value outside the int range cannot be
         * stored.
         */
        private int loginTime;

        private String deviceId;
        private String country;
        private String device_name;
        private int activeTime;

		public int getUserNumId() {
			return userNumId;
		}

		public void setUserNumId(int userNumId) {
			this.userNumId = userNumId;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public int getLoginTime() {
			return loginTime;
		}

		public void setLoginTime(int loginTime) {
			this.loginTime = loginTime;
		}

		public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        /**
         * The accessors keep the underscore (getDevice_name), so code that maps by property name
         * must use that exact spelling.
         */
        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public int getActiveTime() {
            return activeTime;
        }

        public void setActiveTime(int activeTime) {
            this.activeTime = activeTime;
        }
    }
}
