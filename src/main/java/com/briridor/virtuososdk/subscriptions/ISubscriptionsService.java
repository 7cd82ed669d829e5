/*
 * Defines a Binder IPC contract with a single call, willQueueIdentifier, which sends an
 * IIdentifier and receives one back. Stub.asInterface returns the service object directly when it
 * lives in the caller's process, and otherwise wraps the remote binder in
 * SubscriptionsServiceProxy. The proxy writes the interface token, a 1/0 null flag and then the
 * parcelled identifier, and sends them as transaction code 1. Stub.onTransact reads them back in
 * the same order, so both sides must change together.
 */
package com.briridor.virtuososdk.subscriptions;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.briridor.virtuososdk.client.IIdentifier;

public interface ISubscriptionsService extends IInterface
{
	IIdentifier willQueueIdentifier(IIdentifier identifier) throws RemoteException;

	public static abstract class Stub extends Binder implements ISubscriptionsService
	{
		public Stub()
		{
			// Registering the descriptor lets queryLocalInterface in asInterface find this object
			// when it is in the same process.
			this.attachInterface(this, "com.briridor.virtuososdk.subscriptions.ISubscriptionsService");
		}

		public static ISubscriptionsService asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface queryLocalInterface = iBinder.queryLocalInterface("com.briridor.virtuososdk.subscriptions.ISubscriptionsService");
			ISubscriptionsService subscriptionsService;
			// In-process calls go straight to the object, with no parceling.
			if (queryLocalInterface != null && queryLocalInterface instanceof ISubscriptionsService) {
				subscriptionsService = (ISubscriptionsService)queryLocalInterface;
			}
			else {
				subscriptionsService = new SubscriptionsServiceProxy(iBinder);
			}
			return subscriptionsService;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				default: {
					// Any unhandled code falls through to Binder's default handling.
					return super.onTransact(code, data, reply, flags);
				}
				case INTERFACE_TRANSACTION: {
					reply.writeString("com.briridor.virtuososdk.subscriptions.ISubscriptionsService");
					return true;
				}
				case 1: {
					data.enforceInterface("com.briridor.virtuososdk.subscriptions.ISubscriptionsService");
					IIdentifier identifier;
					// A flag of 0 means the caller passed null; any other value means a parcelled
					// identifier follows.
					if (data.readInt() != 0) {
						identifier = IIdentifier.CREATOR.createFromParcel(data);
					}
					else {
						identifier = null;
					}
					final IIdentifier willQueueIdentifier = this.willQueueIdentifier(identifier);
					// This must come before the result, because the proxy calls readException
					// before it reads the flag.
					reply.writeNoException();
					if (willQueueIdentifier != null) {
						reply.writeInt(1);
						willQueueIdentifier.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}
					else {
						reply.writeInt(0);
					}
					return true;
				}
			}
		}

		static final class SubscriptionsServiceProxy implements ISubscriptionsService
		{
			private IBinder binder;

			SubscriptionsServiceProxy(IBinder binder) {
				this.binder = binder;
			}

			@Override
			public final IBinder asBinder() {
				return this.binder;
			}

			@Override
			public final IIdentifier willQueueIdentifier(IIdentifier identifier) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.briridor.virtuososdk.subscriptions.ISubscriptionsService");
					if (identifier != null) {
						data.writeInt(1);
						identifier.writeToParcel(data, 0);
					}
					else {
						data.writeInt(0);
					}
					// A flags value of 0 makes the call synchronous, so it blocks until the reply
					// is filled.
					this.binder.transact(1, data, reply, 0);
					reply.readException();
					if (reply.readInt() != 0) {
						identifier = IIdentifier.CREATOR.createFromParcel(reply);
					}
					else {
						identifier = null;
					}
					return identifier;
				}
				finally {
					// Recycling in finally returns both parcels to the pool even when transact
					// throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
