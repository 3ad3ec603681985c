package app.plugin;

/** The answer of one plug-in check: errCode 0 with the newer release saved, else no info. */
public class PluginResult {
    private int errCode = -1;
    private PluginInfo data;

    /** The newer release, downloaded and checked; null when there is none. */
    public PluginInfo getInfo() {
        return errCode == 0 ? data : null;
    }

    void fail() {
        errCode = -1;
    }

    @Override
    public String toString() {
        return "PluginResult{errCode=" + errCode + ", info=" + data + "}";
    }
}
