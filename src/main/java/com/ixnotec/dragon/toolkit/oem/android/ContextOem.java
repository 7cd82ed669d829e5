/*
 * Wraps an Android Context behind OemContext. Raw resources and assets come back as
 * AssetFileDescriptorOem, while directories and asset listings come straight from the platform.
 * getNativeContext hands the raw Context to code such as DeviceInfoOem and VolleyHttp, which cast
 * it back.
 */
package com.ixnotec.dragon.toolkit.oem.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import com.ixnotec.dragon.toolkit.oem.api.OemContext;
import com.ixnotec.dragon.toolkit.oem.api.OemFileDescriptor;
import com.ixnotec.dragon.toolkit.oem.api.util.Preconditions;

public class ContextOem implements OemContext {

	private final Context context;

	public ContextOem(Object context) {
		Preconditions.checkArgument(context, context instanceof Context,
									 "ContextOem is expecting android.content.Context in constructor");
		this.context = (Context)context;
	}

	@Override
	public OemFileDescriptor openRawResource(int id) {
		if (this.context != null) {
			AssetFileDescriptor fd = this.context.getResources().openRawResourceFd(id);
			return new AssetFileDescriptorOem(fd);
		}
		return null;
	}

	@Override
	public OemFileDescriptor openAsset(String path) {
		if (this.context != null) {
			AssetFileDescriptor fd;
			try {
				// A missing or unreadable asset is logged and reported as null instead of an
				// exception.
				fd = this.context.getAssets().openFd(path);
			} catch (IOException e) {
				Logger.error(this, "error when opening asset file descriptor: " + e.getMessage());
				return null;
			}
			return new AssetFileDescriptorOem(fd);
		}
		return null;
	}

	@Override
	public File getExternalDir() {
		// This is a static platform lookup and does not depend on the wrapped context.
		return Environment.getExternalStorageDirectory();
	}

	@Override
	public OemContext forApplication() {
		if (this.context != null) {
			// Wraps the application-wide context in a new ContextOem, so callers get the
			// process-wide context instead of, for example, an Activity.
			return new ContextOem(this.context.getApplicationContext());
		}
		return null;
	}

	@Override
	public File getFilesDir() {
		return this.context.getFilesDir();
	}

	@Override
	public String[] listAssets(String assetPath) {
		try {
			// Returns the names directly under assetPath; on an IOException it logs and returns
			// null.
			return this.context.getAssets().list(assetPath);
		} catch (IOException e) {
			Logger.error(this, "error on returning all the assets: " + e.getMessage());
		}
		return null;
	}

	@Override
	public Object getNativeContext() {
		return this.context;
	}
}
