/*
 * Client-side proxy for the five-call IP2PSpider_2 interface. Each method takes two pooled
 * parcels, writes the interface token and any argument, sends a blocking transaction with the
 * method's code and rethrows any exception the service wrote. The parcels go back to the pool in a
 * finally block, so they are recycled even when transact throws.
 */
package com.ralredor.p2p;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IP2PSpider_2$Stub$Proxy implements IP2PSpider_2 {
	private IBinder remote;

	IP2PSpider_2$Stub$Proxy(IBinder remote) {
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
			// Code 3 is crawl in IP2PSpider_2$Stub.onTransact. Each code here must stay equal to
			// the stub's TRANSACTION_ constant for the same method.
			this.remote.transact(3, _data, _reply, 0);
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

	public void setTimeout(long seconds) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		try {
			_data.writeInterfaceToken("com.ralredor.p2p.IP2PSpider");
			_data.writeLong(seconds);
			// The long is written as it is, and the stub reads it back with readLong at the same
			// position.
			this.remote.transact(2, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

	}

	public void shutDown() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		try {
			_data.writeInterfaceToken("com.ralredor.p2p.IP2PSpider");
			this.remote.transact(5, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

	}

	public void startUp() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		try {
			_data.writeInterfaceToken("com.ralredor.p2p.IP2PSpider");
			this.remote.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

	}

	public void stopPlay(String info) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		try {
			_data.writeInterfaceToken("com.ralredor.p2p.IP2PSpider");
			_data.writeString(info);
			this.remote.transact(4, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

	}
}
