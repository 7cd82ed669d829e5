/*
 * Gives a read-only view of one device registered with the backplane. Because it is Parcelable, it
 * can travel inside a Parcel or Bundle.
 */
package com.briridor.virtuososdk.client;

import android.os.Parcelable;

import java.util.Date;

/**
 * A device registered with the backplane.
 */
public interface IBackplaneDevice extends Parcelable {

    String id();

    String externalId();

    String nickname();

    String clientVersion();

    String deviceModel();

    String deviceProtocol();

    String deviceVersion();

    boolean downloadEnabled();

    boolean isCurrentDevice();

    /**
     * These times come as java.util.Date objects, not the long values IAsset uses.
     */
    Date lastModified();

    Date lastSync();
}
