package app.plugin;

/** A plug-in release as the server describes it. */
public class PluginInfo {
    private int verCode;
    private String versionName;
    private String fileMd5;
    private String fileUrl;

    public int getVersion() {
        return verCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getMd5() {
        return fileMd5;
    }

    String getFileUrl() {
        return fileUrl;
    }

    @Override
    public String toString() {
        return "PluginInfo{verCode=" + verCode + ", versionName=" + versionName + ", fileMd5=" + fileMd5 + "}";
    }
}
