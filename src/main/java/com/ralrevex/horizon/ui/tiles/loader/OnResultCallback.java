/*
 * Single-method callback that is handed a loaded Bitmap through onSuccess.
 */
package com.ralrevex.horizon.ui.tiles.loader;

import android.graphics.Bitmap;

public interface OnResultCallback {

    void onSuccess(Bitmap image);
}
