package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements;

import java.io.Serializable;

/**
 * Whether an item may be downloaded, and how long a download stays playable (0 = no limit given).
 */
public interface IOffline extends Serializable {

    boolean entitled();

    long expiryAfterDownload();

    long expiryAfterPlay();

    long licenseDurationInMillis();
}
