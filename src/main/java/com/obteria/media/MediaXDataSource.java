/*
 * Forwards open, close and shutdown directly to native methods and stores an event listener
 * without using it here. native_initIDs runs once, when the class is loaded, before any instance
 * method can run. Only data and fname reach native_open.
 */
package com.obteria.media;

import java.util.Map;

public final class MediaXDataSource {
	
	private MediaXDataSourceEventListener mEventListener;
	private long mIDataSourceHandle = 0;
	private long mIDataURLSourceHandle = 0;
	
	static {
		native_initIDs();
		}
	
	public final long getIDataSourceHandle() {
		return mIDataSourceHandle;
		}
	
	public final void open(String data, String fname, Map headers) throws ActiveCloakException {
		native_open(data, fname);
		}

	public final void setEventListener(
			MediaXDataSourceEventListener mediaxdatasourceeventlistener)
	{
		mEventListener = mediaxdatasourceeventlistener;
	}

	public final void close() {
		native_close();
		}

	public final void shutdown() {
		native_shutdown();
	}

	private static native void native_initIDs();

	private native void native_open(String data, String fname);

	private native void native_close();

	private native void native_shutdown();

}
