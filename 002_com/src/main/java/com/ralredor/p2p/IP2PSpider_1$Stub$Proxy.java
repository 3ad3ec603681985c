/*
 * Client-side proxy that turns each IP2PSpider_1 call into a Binder transaction on the remote
 * object. It writes the interface token and arguments, sends the call's code, rethrows any
 * exception the service reported, and then reads the result.
 */
package com.ralredor.p2p;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IP2PSpider_1$Stub$Proxy implements IP2PSpider_1 {
	private IBinder remote;

	IP2PSpider_1$Stub$Proxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return this.remote;
	}

	public String crawl(String url) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		String _result;
		try {
			_data.writeInterfaceToken("com.ralredor.p2p.IP2PSpider");
			_data.writeString(url);
			// Codes 1 and 2 must match the switch in IP2PSpider_1$Stub.onTransact. Flag 0 makes
			// the call synchronous, so it waits for the reply.
			this.remote.transact(1, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

		return _result;
	}

	public String getInterfaceDescriptor() {
		return "com.ralredor.p2p.IP2PSpider";
	}

	public void stopPlay(String info) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		try {
			_data.writeInterfaceToken("com.ralredor.p2p.IP2PSpider");
			_data.writeString(info);
			this.remote.transact(2, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

	}
}
