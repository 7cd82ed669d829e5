/*
 * Stand-in for Google Play services' WebImage (com.google.android.gms.common.images), which no
 * registry serves: the address of an image on the web.
 */
package com.google.android.gms.common.images;

import android.net.Uri;

public class WebImage {

    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
