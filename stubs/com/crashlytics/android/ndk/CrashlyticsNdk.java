/*
 * Stand-in for the Crashlytics NDK crash reporting kit (com.crashlytics.android.ndk), which no
 * registry serves: a kit that Fabric.with starts; it catches and sends nothing.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
