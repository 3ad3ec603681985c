/*
 * Service-side base for IP2PSpider_2, using the same descriptor string as IP2PSpider_1. onTransact
 * maps codes 1 to 5 to startUp, setTimeout, crawl, stopPlay and shutDown. It verifies the
 * interface token before reading arguments and writes a no-exception header before any result.
 */
package com.ralredor.p2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IP2PSpider_2$Stub extends Binder implements IP2PSpider_2 {
	private static final String DESCRIPTOR = "com.ralredor.p2p.IP2PSpider";
	/**
	 * These codes are part of the wire format shared with IP2PSpider_2$Stub$Proxy, so renumbering
	 * one side alone would send calls to the wrong method.
	 */
	static final int TRANSACTION_startUp = 1;
	static final int TRANSACTION_setTimeout = 2;
	static final int TRANSACTION_crawl = 3;
	static final int TRANSACTION_stopPlay = 4;
	static final int TRANSACTION_shutDown = 5;

	public IP2PSpider_2$Stub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static IP2PSpider_2 asInterface(IBinder binder) {
		IP2PSpider_2 _ret = null;
		if (binder == null) {
			_ret = null;
		} else {
			IInterface _iface = binder.queryLocalInterface(DESCRIPTOR);
			if (_iface != null && _iface instanceof IP2PSpider_2) {
				_ret = (IP2PSpider_2) _iface;
			} else {
				_ret = new IP2PSpider_2$Stub$Proxy(binder);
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
			// enforceInterface throws SecurityException when the sender's token differs from
			// DESCRIPTOR, so the method is not called.
			data.enforceInterface(DESCRIPTOR);
			this.startUp();
			reply.writeNoException();
			_result = true;
			break;
		case 2:
			data.enforceInterface(DESCRIPTOR);
			this.setTimeout(data.readLong());
			reply.writeNoException();
			_result = true;
			break;
		case 3:
			data.enforceInterface(DESCRIPTOR);
			String _ret = this.crawl(data.readString());
			reply.writeNoException();
			reply.writeString(_ret);
			_result = true;
			break;
		case 4:
			data.enforceInterface(DESCRIPTOR);
			this.stopPlay(data.readString());
			reply.writeNoException();
			_result = true;
			break;
		case 5:
			data.enforceInterface(DESCRIPTOR);
			this.shutDown();
			reply.writeNoException();
			_result = true;
			break;
		case 1598968902:
			reply.writeString(DESCRIPTOR);
			_result = true;
			break;
		// Unknown codes go to Binder.onTransact, which handles the framework's own transactions
		// and returns false for the rest.
		default:
			_result = super.onTransact(code, data, reply, flags);
		}

		return _result;
	}
}
