package com.ixnotec.dragon.toolkit.oem.api;

import java.io.File;
import java.io.InputStream;

/**
 * Opens the toolkit's assets from the application's assets, under an optional folder prefix.
 * ExpansionAssetSource looks in expansion files first.
 */
public class AssetSource {
    protected final OemContext appContext;
    protected final String mainExpansionFile;
    protected final String patchExpansionFile;
    protected final String expansionFile;
    protected final String assetPrefix;

    public AssetSource(OemContext appContext, String mainExpansionFile, String patchExpansionFile,
                       String expansionFile, String assetPrefix) {
        this.appContext = appContext;
        this.mainExpansionFile = mainExpansionFile;
        this.patchExpansionFile = patchExpansionFile;
        this.expansionFile = expansionFile;
        this.assetPrefix = assetPrefix == null ? "" : assetPrefix;
    }

    private String assetPath(String name) {
        return assetPrefix.length() > 0 ? assetPrefix + File.separator + name : name;
    }

    /**
     * type is the file extension without the dot, or null when name has it already.
     */
    public OemFileDescriptor openAsset(String name, String type) {
        return appContext.openAsset(assetPath(type == null ? name : name + "." + type));
    }

    /**
     * The asset's stream, or null when it can't be opened.
     */
    public InputStream openAsset(String name) {
        OemFileDescriptor descriptor = openAsset(name, null);
        return descriptor == null ? null : descriptor.openStream();
    }

    public boolean exists(String assetPath) {
        String path = assetPath(assetPath);
        int slash = path.lastIndexOf(File.separatorChar);
        String[] names = appContext.listAssets(slash < 0 ? "" : path.substring(0, slash));
        if (names != null) {
            for (String name : names) {
                if (name.equals(path.substring(slash + 1))) {
                    return true;
                }
            }
        }
        return false;
    }
}
