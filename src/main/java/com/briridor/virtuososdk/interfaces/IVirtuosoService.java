/*
 * Declares the download service's remote methods and the binder plumbing for them. A Stub subclass
 * runs in the service and turns each incoming transaction code into a call to one method. Proxy,
 * which asInterface returns when the binder lives in another process, packs each call into a
 * Parcel and sends it to that binder. Both sides rely on the same numbering, 1 to 8 in declaration
 * order, and the same layout: interface token, an optional bundle for setTestSettings, then an
 * exception header and any result in the reply.
 */
package com.briridor.virtuososdk.interfaces;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of the download service: throughput, state, pause and resume.
 */
public interface IVirtuosoService extends IInterface
{
	double getOverallThroughput() throws RemoteException;

	double getCurrentThroughput() throws RemoteException;

	double getWindowedThroughput() throws RemoteException;

	void pauseDownloads() throws RemoteException;

	void resumeDownloads() throws RemoteException;

	void setTestSettings(Bundle settings) throws RemoteException;

	void resetTestSettings() throws RemoteException;

	int state() throws RemoteException;

	public static abstract class Stub extends Binder implements IVirtuosoService
	{
		static final String DESCRIPTOR = "com.briridor.virtuososdk.interfaces.IVirtuosoService";

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/** The local object when the binder lives in this process, else a proxy; null for null. */
		public static IVirtuosoService asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IVirtuosoService) {
				return (IVirtuosoService)local;
			}
			return new Proxy(iBinder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/** Codes 1 to 8 are the methods in declaration order; a double or int result follows the exception header. */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside 1 to 8 are passed to Binder's own handling.
			if (code < 1 || code > 8) {
				return super.onTransact(code, data, reply, flags);
			}
			// Throws SecurityException before any method runs if the caller's token names another
			// interface.
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
				case 1: { double r = getOverallThroughput(); reply.writeNoException(); reply.writeDouble(r); break; }
				case 2: { double r = getCurrentThroughput(); reply.writeNoException(); reply.writeDouble(r); break; }
				case 3: { double r = getWindowedThroughput(); reply.writeNoException(); reply.writeDouble(r); break; }
				case 4: pauseDownloads(); reply.writeNoException(); break;
				case 5: resumeDownloads(); reply.writeNoException(); break;
				// A leading int of 0 means null; otherwise a Bundle follows, mirroring what
				// Proxy.call writes for code 6.
				case 6: setTestSettings(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null); reply.writeNoException(); break;
				case 7: resetTestSettings(); reply.writeNoException(); break;
				// Only code 8 reaches the default branch, because the range check above admits 1
				// to 8 only.
				default: { int r = state(); reply.writeNoException(); reply.writeInt(r); break; }
			}
			return true;
		}

		static final class Proxy implements IVirtuosoService
		{
			private final IBinder binder;

			Proxy(IBinder binder) {
				this.binder = binder;
			}

			@Override
			public IBinder asBinder() {
				return binder;
			}

			/** Calls the method of the given code, with the bundle argument of setTestSettings; the reply is read before it is returned. */
			private Parcel call(int code, Bundle bundle, Parcel reply) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Only setTestSettings carries an argument; every other code sends the token
					// alone.
					if (code == 6) {
						if (bundle != null) {
							data.writeInt(1);
							bundle.writeToParcel(data, 0);
						} else {
							data.writeInt(0);
						}
					}
					binder.transact(code, data, reply, 0);
					// readException rethrows an exception the service wrote instead of
					// writeNoException, so a failure surfaces here before any result is read.
					reply.readException();
					return reply;
				} finally {
					// Only data is recycled here; reply belongs to the caller, which reads the
					// result from it and recycles it afterwards.
					data.recycle();
				}
			}

			private double callDouble(int code) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					// The double is read before the finally block recycles reply.
					return call(code, null, reply).readDouble();
				} finally {
					reply.recycle();
				}
			}

			private void callVoid(int code, Bundle bundle) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					call(code, bundle, reply);
				} finally {
					reply.recycle();
				}
			}

			@Override
			public double getOverallThroughput() throws RemoteException { return callDouble(1); }

			@Override
			public double getCurrentThroughput() throws RemoteException { return callDouble(2); }

			@Override
			public double getWindowedThroughput() throws RemoteException { return callDouble(3); }

			@Override
			public void pauseDownloads() throws RemoteException { callVoid(4, null); }

			@Override
			public void resumeDownloads() throws RemoteException { callVoid(5, null); }

			@Override
			public void setTestSettings(Bundle settings) throws RemoteException { callVoid(6, settings); }

			@Override
			public void resetTestSettings() throws RemoteException { callVoid(7, null); }

			@Override
			public int state() throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					// state is the only method with an int result, so it reads its own reply
					// instead of going through callDouble.
					return call(8, null, reply).readInt();
				} finally {
					reply.recycle();
				}
			}
		}
	}
}
