package com.briridor.virtuososdk.download;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.internal.interfaces.IVirtuosoDownloadEngineStatus;

/**
 * Represents a status for the virtuoso download engine.
 */
public class VirtuosoEngineStatus implements IVirtuosoDownloadEngineStatus 
{
	/**
	 * Status is 1 unless set otherwise or read from a parcel.
	 */
	private int statusCode = 1;
	private Bundle extras;

	public VirtuosoEngineStatus()
	{
		extras = new Bundle();
	}
	
	public VirtuosoEngineStatus (Parcel in)
	{
		// extras holds whatever readBundle returns and may be null. The getters below fall back to
		// defaults in that case.
		this.readFromParcel(in);
	}
	
    /**
     * The read order must match writeToParcel: the status int first, then the bundle.
     */
    protected void readFromParcel(Parcel in)
    {
    	this.statusCode = in.readInt();
    	this.extras = in.readBundle(this.getClass().getClassLoader());
    }

	
	/**
	 * Test if the engine is set to blocked because of a storage error either pertaining to storage size generally or the current headroom.
	 * @return true if the engine is blocked due to storage constraints
	 */
	public boolean blockedOnStorageOrHeadroom() {
		int reason = this.failureReason();
		// Reasons 4 and 5 both count as storage blocks.
		return (reason == 4 ||
				reason == 5);
	}


	/**
	 * Test if the engine is set to blocked because a download limit has been reached.
	 * @return true if the engine is blocked due to the download limit
	 */
	public boolean blockedOnDownloadLimitReached() {
		return (failureReason() == 19);
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Bundle for other data. 
	 */
	public Bundle extras() {
		return extras;
	}

	/**
	 * If the engine is blocked, this value may contain a failure reason
	 */
	public int failureReason() {
		// Returns -1 when extras is null or the key is absent.
		return extras != null ? extras.getInt("failure_reason", -1) : -1;
	}

	/**
	 * If the engine is blocked because of user device space, this value may contain the client configured size of files to be downloaded
	 * @return return the number of bytes designated for download
	 */
	public long maxDownloadSize() {
		return extras != null ? extras.getLong("max_download_size", -1) : -1;
	}

	/**
	 * Set any extraneous data that is not stored directly in an instance variable of this object
	 * @param extras a bundle
	 */
	public void setExtras(Bundle extras) {
		// Accepts null. The getters then return their defaults.
		this.extras = extras;
	}

	/**
	 * Set the current engine status
	 * @param engStatus
	 */
	public void setStatus(int engStatus) {
		this.statusCode = engStatus;
	}

	/**
	 * The current status of the virtuoso engine.
	 */
	@Override
	public int status() {
		return statusCode;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(statusCode);
		dest.writeBundle(extras);
	}

	/** The file that is relevant to this status */
	public IIdentifier virtuosoFile() {
		if (extras != null) {
			Parcelable p = extras.getParcelable("virtuoso_file");
			if (p != null) {
				// The cast throws ClassCastException if the stored Parcelable does not implement
				// IIdentifier.
				return (IIdentifier)p;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
    /**
     * Declared for the interface type but always creates VirtuosoEngineStatus instances.
     */
    public static final Parcelable.Creator<IVirtuosoDownloadEngineStatus> CREATOR = new Parcelable.Creator<IVirtuosoDownloadEngineStatus>()
    {
        @Override
        public IVirtuosoDownloadEngineStatus createFromParcel(Parcel parcel)
        {

            return new VirtuosoEngineStatus(parcel);
        }


        @Override
        public IVirtuosoDownloadEngineStatus[] newArray(int size)
        {
            return new VirtuosoEngineStatus[size];
        }
    };

}
