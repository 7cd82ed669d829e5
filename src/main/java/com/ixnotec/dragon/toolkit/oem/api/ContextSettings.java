package com.ixnotec.dragon.toolkit.oem.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Locale;

/**
 * Defaults that a recognition request takes from the application and the device: the language in
 * the three-letter form "eng-USA", the application's name and the locale.
 */
public final class ContextSettings {
    private final Context context;

    private ContextSettings(Context context) {
        this.context = context;
    }

    /**
     * The context may be null, or not wrap an Android context: the name is then unknown (null).
     */
    public static ContextSettings from(OemContext context) {
        Object nativeContext = context == null ? null : context.getNativeContext();
        return new ContextSettings(nativeContext instanceof Context ? (Context) nativeContext : null);
    }

    public String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getISO3Language() + "-" + locale.getISO3Country();
    }

    public String getName() {
        if (context == null) {
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? context.getPackageName() : label.toString();
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }
}
