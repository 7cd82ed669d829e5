/*
 * Adapts an Android AssetFileDescriptor to OemFileDescriptor, so ContextOem and
 * ExpansionAssetSource can hand out raw resources, assets and expansion-file entries through one
 * type.
 */
package com.ixnotec.dragon.toolkit.oem.android;

import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;

import com.ixnotec.dragon.toolkit.oem.api.OemFileDescriptor;
import com.ixnotec.dragon.toolkit.oem.api.util.Preconditions;

public class AssetFileDescriptorOem implements OemFileDescriptor {

	private final AssetFileDescriptor descriptor;

	public AssetFileDescriptorOem(Object descriptor) {
		Preconditions.checkArgument(descriptor, descriptor instanceof AssetFileDescriptor,
				"AssetFileDescriptorOem is expecting android.content.res.AssetFileDescriptor in constructor");
		this.descriptor = (AssetFileDescriptor)descriptor;
	}

	@Override
	public FileInputStream openStream() {
		try {
			// A stream error is logged and becomes a null return, so callers must check for null
			// instead of catching IOException.
			return this.descriptor.createInputStream();
		} catch (IOException e) {
			Logger.error(this, "error on createInputStream: " + e.getMessage());
			return null;
		}
	}

	@Override
	public void close() {
		try {
			this.descriptor.close();
		} catch (IOException e) {
			Logger.error(this, "error on close: " + e.getMessage());
		}
	}

	@Override
	public long getLength() {
		// This is the declared length, which is AssetFileDescriptor.UNKNOWN_LENGTH (-1) when the
		// descriptor runs to the end of the file.
		return this.descriptor.getDeclaredLength();
	}

}
