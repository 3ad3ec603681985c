package com.lansario.scloud.callback;

/**
 * SCE 服务绑定成功且收到 sce_ready 广播后回调
 */
public interface ReadyCallback {
    void onReady();
}
