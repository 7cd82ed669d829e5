/*
 * Contract for a view whose image is refreshed from a supplied current time.
 */
package com.ralrevex.horizon.ui;

public interface ILiveImageView {
    void updateImage(ICurrentTime serverTime);
    boolean post(Runnable runnable);
    boolean isShown();
}
