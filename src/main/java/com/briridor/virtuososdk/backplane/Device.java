package com.briridor.virtuososdk.backplane;

import android.os.Parcel;
import android.os.Parcelable;

import com.briridor.virtuososdk.client.IBackplaneDevice;

import java.util.Date;

import org.json.JSONObject;

/**
 * Implementation of {@link IBackplaneDevice} for backplane devices.
 * 
 * Can be created from JSON, from a Parcel or from explicit values.
 *
 */
public class Device implements IBackplaneDevice
{
	/**
	 * String fields are null until set. The JSON constructor stores "" for missing keys instead of
	 * null.
	 */
	String id = null;
	String externalId = null;
	String nickname = null;
	String deviceModel = null;
	String deviceProtocol = null;
	String clientVersion = null;
	String deviceVersion = null;
	
	boolean downloadEnabled = false;
	boolean currentDevice = false;
	long lastSyncDate = 0;
	long lastModified = 0;
	
	/**
	 * Construct from JSON representation
	 * @param device
	 */
	/*package*/ Device(JSONObject device)
	{
		// A null JSON object leaves every field at its default.
		if (device == null) return;
    	
    	this.id = device.optString("device_id");
    	this.externalId = device.optString("external_device_id");
    	this.nickname = device.optString("nick_name"); 
    	this.downloadEnabled = device.optBoolean("download_enabled", false);
    	this.deviceModel = device.optString("device_model");
    	this.deviceProtocol = device.optString("protocol_version");
    	this.clientVersion = device.optString("client_version");
    	this.deviceVersion = device.optString("device_version");
    	
    	// Both times are in seconds, and optLong gives 0 when a key is missing.
    	this.lastSyncDate = device.optLong("last_sync_date");
    	this.lastModified = device.optLong("last_modified"); 
	}
	
	/**
	 * Construct from parcel
	 * @param parcel
	 */
	Device(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	/**
	 * Instantiates a new device.
	 *
	 * @param id the id
	 * @param externalId the external id
	 * @param nickname the nickname
	 * @param downloadEnabled the download enabled
	 * @param deviceModel the value for deviceModel
	 * @param deviceProtocol the value for deviceProtocol
	 * @param clientVersion the value for clientVersion
	 * @param deviceVersion the value for deviceVersion
	 * @param lastSyncDate the last Sync date
	 * @param lastModified  the last Modified date
	 */
	public Device(String id, String externalId, String nickname, String deviceModel, String deviceProtocol, String clientVersion, String deviceVersion, long lastSyncDate, long lastModified, boolean downloadEnabled
	) {
		super();
		this.id = id;
		this.externalId = externalId;
		this.nickname = nickname;
		this.downloadEnabled = downloadEnabled;
		this.deviceModel = deviceModel;
		this.deviceProtocol = deviceProtocol;
		this.clientVersion = clientVersion;
		this.deviceVersion = deviceVersion;
		this.lastSyncDate = lastSyncDate;
		this.lastModified = lastModified;
	}

	/**
	 * Model, protocol, versions and both dates keep their defaults of null and 0.
	 */
	public Device(String id, String externalId, String nickname, boolean downloadEnabled)
	{
		this.id = id;
		this.externalId = externalId;
		this.nickname = nickname;
		this.downloadEnabled = downloadEnabled;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IBackplaneDevice#id()
	 */
	@Override
	public String id() {
		return id;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IBackplaneDevice#externalId()
	 */
	@Override
	public String externalId() {
		return externalId;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IBackplaneDevice#nickname()
	 */
	@Override
	public String nickname() {
		return nickname;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IBackplaneDevice#downloadEnabled()
	 */
	@Override
	public boolean downloadEnabled() {
		return downloadEnabled;
	}

	/**
	 * Sets the device download permission.
	 *
	 * @param downloadEnabled the downloadEnabled to set
	 */
	public void setDownloadEnabled(boolean downloadEnabled) {
		this.downloadEnabled = downloadEnabled;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IBackplaneDevice#deviceModel()
	 */
	@Override
	public String deviceModel() {
		return deviceModel;
	}
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IBackplaneDevice#deviceProtocol()
	 */
	@Override
	public String deviceProtocol() {
		return deviceProtocol;
	}
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IBackplaneDevice#clientVersion()
	 */
	@Override
	public String clientVersion() {
		return clientVersion;
	}
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IBackplaneDevice#deviceVersion()
	 */
	@Override
	public String deviceVersion() {
		return deviceVersion;
	}
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IBackplaneDevice#isCurrentDevice()
	 */
	@Override
	public boolean isCurrentDevice() {
		return currentDevice;
	}

	/**
	 * Mark as the current device.
	 */
	public void markCurrent()
	{
		this.currentDevice = true;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IBackplaneDevice#lastSync()
	 */
	@Override
	public Date lastSync() {
		// Seconds are converted to milliseconds. For example, 90 gives new Date(90000). A stored 0
		// gives the epoch, not null.
		return new Date(this.lastSyncDate * 1000);
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IBackplaneDevice#lastModified()
	 */
	@Override
	public Date lastModified() {
		return new Date(this.lastModified * 1000);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the string property to parcel.  If the property is null then the {@link Parcel} instance will be given "null" as the property.
	 *
	 * @param parcel the parcel
	 * @param property the property
	 */
	public void writeStringProperty(Parcel parcel, String property) {
		// Null is written as the literal "null", which readStringProperty turns back into null. A
		// real value of "null", in any case, therefore also reads back as null.
		parcel.writeString(property == null ? "null" : property);
	}

	/**
	 * Reads the string property from parcel.
	 *
	 * @param parcel the parcel
	 * @return the property string
	 */
	public String readStringProperty(Parcel parcel) {
		String returnString = parcel.readString();
		return ("null").equalsIgnoreCase(returnString) ? null : returnString;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
		// This order must match readFromParcel field for field. A new field has to be added at the
		// same position in both methods.
		writeStringProperty(parcel, id);
		writeStringProperty(parcel, nickname);
		parcel.writeInt(downloadEnabled ? 1 : 0);
        writeStringProperty(parcel, externalId);
        parcel.writeInt(currentDevice ? 1: 0);
        
        writeStringProperty(parcel, deviceModel);
        writeStringProperty(parcel, deviceProtocol);
        writeStringProperty(parcel, clientVersion);
        writeStringProperty(parcel, deviceVersion);
        
        parcel.writeLong(lastSyncDate);
        parcel.writeLong(lastModified);
	}

	/**
	 * Reads the fields in the order in which writeToParcel writes them.
	 *
	 * @param parcel the parcel
	 */
	protected void readFromParcel(Parcel parcel) {
		id = readStringProperty(parcel);
		nickname = readStringProperty(parcel);
		// downloadEnabled treats any nonzero value as true, but currentDevice needs exactly 1.
		// writeToParcel only writes 0 or 1, so the two agree.
		downloadEnabled = (parcel.readInt() == 0) ? false : true; 
		externalId = readStringProperty(parcel);
		this.currentDevice = (parcel.readInt() == 1) ? true : false;

		deviceModel = readStringProperty(parcel);
		deviceProtocol = readStringProperty(parcel);
		clientVersion = readStringProperty(parcel);
		deviceVersion = readStringProperty(parcel);
		lastSyncDate = parcel.readLong();
		lastModified = parcel.readLong();
    }

	/**
	 * The static field CREATOR, a Parcelable.Creator instance for the device.  This field is required to allow objects
	 * of this type to be created from a Parcel. 
	 */
	public static final Parcelable.Creator<IBackplaneDevice> CREATOR = new Parcelable.Creator<IBackplaneDevice>() {
		@Override
		public IBackplaneDevice[] newArray(int size) {
			// The runtime type is Device[], so storing a different IBackplaneDevice implementation
			// throws ArrayStoreException.
			return new Device[size];
		}

		@Override
		public IBackplaneDevice createFromParcel(Parcel source) {
			return new Device(source);
		}

	};

}
