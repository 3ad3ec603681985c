/*
 * Response model that carries two lists on top of BaseBean: device entries keyed by did, and
 * user-id entries keyed by id. Each entry also holds an apkUrl, a size and a type.
 */
package com.tv.core.service.data.model;

import java.util.List;

public class CheckUidBean extends BaseBean {

    /**
     * Either list is null when it was never set, because the getters do not create a list.
     */
    private List<DevicesBean> devices;
    private List<UserIdsBean> userIds;

    public List<DevicesBean> getDevices() {
        return devices;
    }

    public List<UserIdsBean> getUserIds() {
        return userIds;
    }

    public void setDevices(List<DevicesBean> devices) {
        this.devices = devices;
    }

    public void setUserIds(List<UserIdsBean> userIds) {
        this.userIds = userIds;
    }

    /**
     * Device entry: did is paired with an apkUrl, a long size and an int type code, with no
     * validation or conversion.
     */
    public static class DevicesBean {

        private String did;
        private String apkUrl;
        private long size;
        private int type;

        public String getDid() {
            return did;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public long getSize() {
            return size;
        }

        public int getType() {
            return type;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Mirrors DevicesBean field for field, except that it is keyed by id instead of did.
     */
    public static class UserIdsBean {

        private String id;
        private String apkUrl;
        private long size;
        private int type;

        public String getId() {
            return id;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public long getSize() {
            return size;
        }

        public int getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
