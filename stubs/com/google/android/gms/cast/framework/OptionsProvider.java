/*
 * Stand-in for Google Cast's OptionsProvider (com.google.android.gms.cast.framework), which no
 * registry serves: the app class, named in the manifest, that gives the CastContext its options.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {

    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
