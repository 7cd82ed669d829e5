package com.ixnotec.dragon.toolkit.oem.api;

import java.io.File;

/**
 * The platform's application context as the toolkit sees it; ContextOem is the Android one.
 */
public interface OemContext {
    OemFileDescriptor openRawResource(int id);

    OemFileDescriptor openAsset(String path);

    File getExternalDir();

    OemContext forApplication();

    File getFilesDir();

    String[] listAssets(String assetPath);

    Object getNativeContext();
}
