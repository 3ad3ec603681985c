/*
 * Service-side base for IP2PSpider_1: a subclass supplies crawl and stopPlay, and onTransact
 * decodes each incoming transaction, checks its interface token, calls the method and writes the
 * reply. asInterface gives clients either the local object or a Proxy.
 */
package com.ralredor.p2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IP2PSpider_1$Stub extends Binder implements IP2PSpider_1 {
	private static final String DESCRIPTOR = "com.ralredor.p2p.IP2PSpider";
	static final int TRANSACTION_crawl = 1;
	static final int TRANSACTION_stopPlay = 2;

	public IP2PSpider_1$Stub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Returns null for a null binder, the object itself when it lives in this process, and
	 * otherwise a Proxy that sends transactions across Binder.
	 */
	public static IP2PSpider_1 asInterface(IBinder binder) {
		IP2PSpider_1 _ret = null;
		if (binder == null) {
			_ret = null;
		} else {
			IInterface _iface = binder.queryLocalInterface(DESCRIPTOR);
			if (_iface != null && _iface instanceof IP2PSpider_1) {
				_ret = (IP2PSpider_1) _iface;
			} else {
				_ret = new IP2PSpider_1$Stub$Proxy(binder);
			}
		}
		return _ret;
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean _result;
		switch (code) {
		case 1:
			data.enforceInterface(DESCRIPTOR);
			String _ret = this.crawl(data.readString());
			reply.writeNoException();
			reply.writeString(_ret);
			_result = true;
			break;
		case 2:
			data.enforceInterface(DESCRIPTOR);
			this.stopPlay(data.readString());
			reply.writeNoException();
			_result = true;
			break;
		// This is IBinder.INTERFACE_TRANSACTION, which answers a descriptor query without any
		// token check.
		case 1598968902:
			reply.writeString(DESCRIPTOR);
			_result = true;
			break;
		default:
			_result = super.onTransact(code, data, reply, flags);
		}

		return _result;
	}
}
