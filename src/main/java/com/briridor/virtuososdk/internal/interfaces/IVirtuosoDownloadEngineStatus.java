package com.briridor.virtuososdk.internal.interfaces;

import android.os.Parcelable;

/**
 * The state of the download engine, as the service hands it to clients.
 */
public interface IVirtuosoDownloadEngineStatus extends Parcelable {

    int status();
}
