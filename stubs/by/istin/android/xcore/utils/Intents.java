/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: opens a link in the browser.
 */
package by.istin.android.xcore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class Intents {

    private Intents() {
    }

    public static void openBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
