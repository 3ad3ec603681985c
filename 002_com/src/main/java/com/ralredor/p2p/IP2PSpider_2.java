/*
 * Calls of the newer spider service; the stub and proxy number them 1 to 5 in the order declared
 * here.
 */
package com.ralredor.p2p;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 远程服务Binder接口
 */
public interface IP2PSpider_2 extends IInterface {

    public void startUp() throws RemoteException;

    public void setTimeout(long seconds) throws RemoteException;

    public String crawl(String url) throws RemoteException;

    public void stopPlay(String info) throws RemoteException;

    public void shutDown() throws RemoteException;
}
