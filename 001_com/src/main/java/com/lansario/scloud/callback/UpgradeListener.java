package com.lansario.scloud.callback;

/**
 * SCE 升级任务的回调
 */
public interface UpgradeListener {

    /** 下载进度，0-100 */
    void onProgress(int progress);

    /** 一次升级检查结束：true 为已是最新或升级成功 */
    void onResult(boolean result);
}
