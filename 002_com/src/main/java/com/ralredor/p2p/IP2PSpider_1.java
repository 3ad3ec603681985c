package com.ralredor.p2p;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 远程服务Binder接口
 */
public interface IP2PSpider_1 extends IInterface {

    /**
     * @param url 原始url
     * @throws RemoteException
     */
    public String crawl(String url) throws RemoteException;

    /**
     * @throws RemoteException
     */
    public void stopPlay(String info) throws RemoteException;
}
