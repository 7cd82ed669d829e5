package com.briridor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.briridor.virtuososdk.R;

/**
 * The download engine's entry class: its version, read from the version resources of the build
 * (debug or release) that runs.
 */
public final class VirtuosoSDK {

    /** Version of the SDK, as major.minor.patch; the default version until initVersionInfo runs. */
    public static volatile String VERSION = "1.0.0";

    private VirtuosoSDK() {}

    /** Reads the version of the running build from the resources. */
    public static void initVersionInfo(Context context) {
        boolean debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        try {
            VERSION = context.getString(debug ? R.string.debug_version : R.string.release_version);
        } catch (Resources.NotFoundException e) {
            VERSION = context.getString(R.string.default_version);
        }
    }
}
