/*
 * Response model that adds a DataBean to BaseBean, with a validity flag, a numeric user id, a
 * password string and a device id.
 */
package com.tv.core.service.data.model;

public class DeviceUserBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * One flag with two accessor pairs: isIsValid and setIsValid, and isValid and setValid.
         * Both pairs read and write the same field, so either can be used.
         */
        private boolean isValid;
        private int userNumId;
        private String pwd;
        private String deviceId;

        public boolean isIsValid() {
            return isValid;
        }

        public int getUserNumId() {
            return userNumId;
        }

        public String getPwd() {
            return pwd;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public boolean isValid() {
            return isValid;
        }

        public void setValid(boolean valid) {
            isValid = valid;
        }

        public void setIsValid(boolean isValid) {
            this.isValid = isValid;
        }

        public void setUserNumId(int userNumId) {
            this.userNumId = userNumId;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
