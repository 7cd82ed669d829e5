package com.briridor.virtuososdk.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of the local HTTP service that serves downloaded assets to the player.
 */
public interface IClientHTTPService extends IInterface
{
	/** The base url of the local server, or null when it has not started. */
	String getServer() throws RemoteException;

	public static abstract class Stub extends Binder implements IClientHTTPService
	{
		static final String DESCRIPTOR = "com.briridor.virtuososdk.interfaces.IClientHTTPService";

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/** The local object when the binder lives in this process, else a proxy; null for null. */
		public static IClientHTTPService asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IClientHTTPService) {
				return (IClientHTTPService)local;
			}
			return new Proxy(iBinder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			if (code != 1) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			String server = getServer();
			reply.writeNoException();
			reply.writeString(server);
			return true;
		}

		static final class Proxy implements IClientHTTPService
		{
			private final IBinder binder;

			Proxy(IBinder binder) {
				this.binder = binder;
			}

			@Override
			public IBinder asBinder() {
				return binder;
			}

			@Override
			public String getServer() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(1, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
