package com.ixnotec.dragon.toolkit.oem.api;

import java.io.FileInputStream;

/**
 * An opened asset or raw resource; AssetFileDescriptorOem is the Android one.
 */
public interface OemFileDescriptor {
    FileInputStream openStream();

    void close();

    long getLength();
}
