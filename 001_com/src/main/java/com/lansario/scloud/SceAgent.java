/*
 * Wraps a native service behind Java methods. startService stores the handle that native start
 * returns, and stopService and getServicePort pass that stored handle back to native code.
 * getPlayUrl and getServicePort call native code only while the handle is positive. They catch any
 * Exception or Error, so a native failure becomes null or 0 instead of propagating.
 */
package com.lansario.scloud;

import com.lansario.scloud.util.Logger;

public class SceAgent {
    /**
     * Zero until startService runs, then whatever native start returns; a non-positive value keeps
     * the guarded calls from reaching native code.
     */
    private long serviceHandle;

    public long startService(String param) {
        serviceHandle = nStartService(param);
        return serviceHandle;
    }

    public long getVersionCode() {
        return nGetVersionCode();
    }

    public String getVersionName() {
        return nGetVersionName();
    }

    public long stopService() {
        return nStopService(serviceHandle);
    }

    public String getPlayUrl(String playId, String param) {
        try {
            if (serviceHandle > 0) {
                return nGetPlayUrl(playId, param);
            }
        } catch (Exception e) {
            Logger.e("[SceAgent.getPlayUrl] exception: " + e.toString());
        } catch (Error e) {
            Logger.e("[SceAgent.getPlayUrl] error: " + e.toString());
        }
        return null;
    }

    public long getServicePort() {
        try {
            if (serviceHandle > 0) {
                return nGetServicePort(serviceHandle);
            }
        } catch (Exception e) {
            Logger.e("[SceAgent.getServicePort] exception: " + e.toString());
        } catch (Error e) {
            Logger.e("[SceAgent.getServicePort] error: " + e.toString());
        }
        return 0;
    }

    private native long nStartService(String param);

    private native long nGetVersionCode();

    private native String nGetVersionName();

    private native long nStopService(long handle);

    private native String nGetPlayUrl(String playId, String param);

    private native long nGetServicePort(long handle);
}
