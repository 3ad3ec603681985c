/*
 * Carries one update-check result to the update engine through the UpdateInfo interface, and
 * AppUpdateParser fills it from the server's JSON. The engine reads the download URL, file name,
 * size, version code and whether to download. The app's own code reads the version, message and
 * force flag when deciding whether to prompt.
 */
package com.tv.core.upgrade;

import com.ralredor.update.UpdateInfo;

public class AppUpdateInfo implements UpdateInfo {

    /**
     * Reported to the engine as isNeedDownload; the parser sets it false when the server sends a
     * msg, and otherwise takes it from UpdateHelper.shouldShowUpdate.
     */
    private boolean shouldUpdate;
    private String version;
    private String message;
    private String md5;
    private String url;
    /**
     * When true, shouldShowUpdate returns true before any other check.
     */
    private boolean forceUpdate;
    private int versionCode;
    private long fileSize;

    public String getMessage() {
        return message;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public boolean isNeedDownload() {
        return shouldUpdate;
    }

    @Override
    public String getFileName() {
        // The file name given to the engine is the fileMd5 string from the JSON, and
        // downloadUpdate requires it to be non-empty.
        return md5;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setShouldUpdate(boolean shouldUpdate) {
        this.shouldUpdate = shouldUpdate;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMsg(String msg) {

    }

    public void setEnMsg(String enMsg) {

    }

    public void setEnglishMsg(String englishMsg) {

    }

    public void setMarketUpdate(boolean marketUpdate) {

    }

    public void setDangbeiMarketUrl(String dangbeiMarketUrl) {

    }

    public void setUpdateNow(String updateNow) {

    }

    public void setUpdateLater(String updateLater) {

    }

    public void setUpdateForce(String updateForce) {

    }

    public void setAutoDownload(boolean autoDownload) {

    }
}
