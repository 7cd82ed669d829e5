/*
 * Holds a device's headroom, maximum storage, cellular quota, battery threshold and destination
 * path twice, as base values and overridden values, and moves them through a Parcel. fromSettings
 * fills only the overridden values and the device, so the base values keep their -1000 start value
 * and a null path. writeToParcel and readFromParcel must handle the device, the two paths, then
 * the four base and four overridden numbers in the same order, or each later field is read from
 * the wrong place. Setters clamp negative input, while reset methods restore the start value, or
 * null for the path.
 */
package com.briridor.virtuososdk.backplane;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.briridor.virtuososdk.client.IBackplaneDevice;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData;

/**
 * Implementation of {@link IBackplaneDeviceData} that can be written to a bundle
 * and passed to the SDK 
 */
public class DeviceData implements IBackplaneDeviceData {

	/**
	 * Every numeric field starts at -1000, and the reset methods write this same value back; no
	 * setter can store it, since each one clamps negative input.
	 */
	long headroom = -1000;
	long maxstorage = -1000;
	long cellQuota = -1000;
	long overriddenHeadroom = -1000;
	long overriddenMaxstorage = -1000;
	long overriddenCellQuota = -1000;
	
	double batteryThreshold = -1000;
	double overriddenBatteryThreshold = -1000;
	String destinationPath = null;
	String overriddenDestinationPath = null;
	
	Device device = null;
	
	private DeviceData() {
		
	}
	
	/**
	 * Used by CREATOR to rebuild an instance on the receiving side.
	 */
	DeviceData(Parcel source) {
		readFromParcel(source);
	}
	
	/**
	 * Copies the settings' values into the overridden fields only; destinationPath stays null and
	 * the base numbers stay -1000.
	 */
	public static DeviceData fromSettings(Settings s, Device d) {

		DeviceData data = new DeviceData();
		data.device = d;
		data.overriddenHeadroom = s.getHeadroom();
		data.overriddenMaxstorage = s.getMaxStorageAllowed();
		data.overriddenCellQuota = s.getCellularDataQuota();
		data.overriddenBatteryThreshold = s.getBatteryThreshold();
		data.overriddenDestinationPath = s.getDestinationPath();
		return data;
	}

	/*
	 * Unmarshall from parcel
	 */
	protected void readFromParcel(Parcel src) {
		
		// The device's own class loader is passed so its Parcelable creator can be found when
		// unmarshalling.
		device = src.readParcelable(Device.class.getClassLoader());
		
		destinationPath = readStringProperty(src);
		overriddenDestinationPath = readStringProperty(src);
		headroom = src.readLong();
		maxstorage = src.readLong();
		cellQuota = src.readLong();
		batteryThreshold = src.readDouble();
		overriddenHeadroom = src.readLong();
		overriddenMaxstorage = src.readLong();
		overriddenCellQuota = src.readLong();
		overriddenBatteryThreshold = src.readDouble();
	}
    
    public static final Parcelable.Creator<IBackplaneDeviceData> CREATOR = new Parcelable.Creator() {

		@Override
		public IBackplaneDeviceData createFromParcel(Parcel source) {
			return new DeviceData(source);
		}

		@Override
		public IBackplaneDeviceData[] newArray(int size) {
			return new DeviceData[size];
		}
    };
    
    /**
     * Helper for reading in string properties.
     * writeStringProperty writes null strings as the string "null",
     * so this must be trapped in the read
     */
    public String readStringProperty(Parcel src) {
    	
    	String val = src.readString();
    	// The match ignores case, so a real path written as "NULL" or "Null" also comes back as
    	// null.
    	if("null".equalsIgnoreCase(val))
    		return null;
    	else
    		return val;
    }
    
    /**
     * Helper for writing out string properties.
     * Null strings are written as the string "null".
     */
    public void writeStringProperty(Parcel dest, String val) {
    	
    	if(val==null)
    		dest.writeString("null");
    	else
    		dest.writeString(val);
    }	


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Flags of 0 are passed for the nested device; the order below is the one readFromParcel
		// expects.
		dest.writeParcelable(device, 0);
		writeStringProperty(dest, destinationPath);
		writeStringProperty(dest, overriddenDestinationPath);
		dest.writeLong(headroom);
		dest.writeLong(maxstorage);
		dest.writeLong(cellQuota);
		dest.writeDouble(batteryThreshold);
		dest.writeLong(overriddenHeadroom);
		dest.writeLong(overriddenMaxstorage);
		dest.writeLong(overriddenCellQuota);
		dest.writeDouble(overriddenBatteryThreshold);	
		
	}

	@Override
	public long headroom() {
		return headroom;
	}

	@Override
	public long maxstorage() {
		return maxstorage;
	}

	@Override
	public long cellQuota() {
		return cellQuota;
	}

	@Override
	public long overriddenHeadroom() {
		return overriddenHeadroom;
	}

	@Override
	public long overriddenMaxstorage() {
		return overriddenMaxstorage;
	}

	@Override
	public long overriddenCellQuota() {
		return overriddenCellQuota;
	}

	@Override
	public double batteryThreshold() {
		return batteryThreshold;
	}

	@Override
	public double overriddenBatteryThreshold() {
		return overriddenBatteryThreshold;
	}

	@Override
	public IBackplaneDevice device() {
		return device;
	}

	@Override
	public void resetHeadroom() {
		overriddenHeadroom = -1000;	
	}

	@Override
	public void resetMaxStorage() {
		overriddenMaxstorage = -1000;
	}

	@Override
	public void resetCellQuota() {
		overriddenCellQuota = -1000;
	}

	@Override
	public void resetBatteryThreshold() {
		overriddenBatteryThreshold = -1000;
	}

	@Override
	public void setHeadroom(long headroom) {
		// Negative headroom becomes 0, e.g. setHeadroom(-5) stores 0.
		overriddenHeadroom = headroom < 0 ? 0 : headroom;
	}

	@Override
	public void setMaxStorage(long mad) {
		// Negative values collapse to -1 rather than 0, e.g. setMaxStorage(-50) stores -1; 0 and
		// positive values are kept.
		overriddenMaxstorage = mad < 0 ? -1 : mad;
	}

	@Override
	public void setCellQuota(long quota) {
		// Same clamping as setMaxStorage: setCellQuota(-3) stores -1.
		overriddenCellQuota = quota < 0 ? -1 : quota;
	}

	@Override
	public void setBatteryThreshold(double batteryLevel) {
		// Negative levels become 0.0; non-negative levels are stored unchanged with no upper
		// bound.
		overriddenBatteryThreshold = batteryLevel < 0 ? 0 : batteryLevel;
	}
	
	@Override
	public String destinationPath() {
		return destinationPath;	
	}

	@Override
	public String overriddenDestinationPath() {
		return overriddenDestinationPath;
	}

	@Override
	public void setDestinationPath(String path) {
		// TextUtils.isEmpty treats null and "" alike, so both store "/".
		overriddenDestinationPath = TextUtils.isEmpty(path) ? "/" : path;
	}

	@Override
	public void resetDestinationPath(String destinationPath) {
		// The argument is not used; the overridden path is simply cleared to null.
		overriddenDestinationPath = null;
	}

}
