package com.briridor.virtuososdk.database.impl.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.client.IBackplaneSettings;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.internal.interfaces.IInternalBackplaneSettings;
import com.briridor.virtuososdk.internal.interfaces.IPersistable;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.VirtuosoClock;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The fields context, authority, values and cache are not declared here and come from
 * AbstractSettingsProvider; every setter only writes `values`, and nothing reaches `cache` or
 * storage until save() runs.
 */
public class BackplaneSettings extends AbstractSettingsProvider implements IInternalBackplaneSettings {

	/**
	 * Each constant is a separate bit, so computeChangeFlags can OR them into one int without
	 * collisions; the result is sent as the "flags" extra so receivers can test which limits
	 * changed.
	 */
	public static final class FLAGS {
		private FLAGS () {}
		
		public static final int MOFF 					= 0x1;
		public static final int MDD 					= 0x2;
		public static final int EAD 					= 0x8;
		public static final int EAP 					= 0x4;
		public static final int MPD 					= 0x10;
		public static final int DOWNLOAD_ENABLED 		= 0x20;
		public static final int MDA						= 0x40;
		public static final int MAD						= 0x80;
		public static final int MAC						= 0x200;
		public static final int REQUIRE_PERMISSION_ON_QUEUED 		= 0x100;
		public static final int LICENSE_UPDATED			= 0x800000;
		public static final int MDA_INCREASED			= 0x1000000;
		public static final int MAD_INCREASED			= 0x2000000;
		public static final int MAC_INCREASED			= 0x4000000;
	}
	
	/**
	 * Column names of the backplane row, used as keys both in the staged `values` map and in
	 * `cache`.
	 */
	public static final class Columns {
		private Columns() {}
		
		public static final String _ID = "_id";
		
		// values containing long/int numbers pertaining to the backplane
		public static final String MOFF = "backplaneMoff";
		public static final String MDD = "backplaneMdd";
		public static final String EAD = "backplaneEad";
		public static final String EAP = "backplaneEap";
		public static final String MAX_PERMITTED_DOWNLOADS = "backplaneMpd";
		public static final String MAX_ACCOUNT_DOWNLOADS = "backplaneMda";
		public static final String MAX_ASSET_DOWNLOADS = "backplaneMad";
		public static final String MAX_ASSET_COPIES = "backplaneMca";
		public static final String LAST_AUTHENTICATION = "last_authentication";
		public static final String STARTUP_TIME = "startup_time";

		
		public static final String USED_DOWNLOAD_ENABLED_DEVICE_QUOTA = "backplaneUsedMdd";
		public static final String DEVICE_ID = "backplaneDevice";
		public static final String DEVICE_USER_ID = "backplaneUser";
		public static final String DEVICE_ID_EXTERNAL = "backplaneExternalDevice";
		public static final String DEVICE_NICKAME = "backplaneNickname";
		public static final String DEVICE_NOTIFICATION_TOKEN = "propertyRegId";
		public static final String DEVICE_IS_DOWNLOAD_ENABLED = "download_enabled";
		public static final String AUTHENTICATION_STATUS = "registration_status";
		public static final String PUBLIC_KEY = "publicKey";
		public static final String PRIVATE_KEY = "privateKey";
		public static final String BASE_URL = "backplaneUrl";
		public static final String BACKPLANE_DISABLED = "disabled";
		public static final String APPLICATION_VERSION = "propertyAppVersion";
		public static final String GCM_SENDER_ID = "propertySenderId";
		public static final String LICENSE_KEY = "licenseKey";
		public static final String LICENSE_SIGNATURE = "licenseSig";
		public static final String REQUIRE_PERMISSION_ON_QUEUED = "requirePermisionOnQueued";
	}
	
	/**
	 * A soft reference lets the runtime collect the instance under memory pressure; the next
	 * getInstance call then builds a new one and reads the manifest flag again.
	 */
	private static SoftReference<BackplaneSettings> instanceRef;
	
	/**
	 * Read once from the manifest in the constructor; getBackplaneFeatureDisabled returns this
	 * field, not the stored BACKPLANE_DISABLED column.
	 */
	private boolean featureDisabled;
	
	private BackplaneSettings(Context context, String databaseAuthority) {
		super(context, databaseAuthority);
		featureDisabled = CommonUtil.getBackplaneIsDisabledInManifest(this.context);

	}
	
	/**
	 * The arguments matter only when a new instance is built; while the soft reference still
	 * holds, every caller gets the existing instance whatever authority it passes.
	 */
	public static BackplaneSettings getInstance(Context context, String databaseAuthority) {
		BackplaneSettings inst = instanceRef != null ? instanceRef.get() : null;
		if (inst == null) {
			inst = new BackplaneSettings (context, databaseAuthority);
			instanceRef = new SoftReference<BackplaneSettings>(inst);
		}
		return inst;
	}

    /**
     * Does nothing when computeChangeFlags has left no staged values, so a save with no real
     * change sends no broadcast. Any exception from persisting or broadcasting is logged and
     * swallowed, so save() still returns normally.
     */
    private synchronized void broadcastUpdate(int flags) {
    	if (values.size() > 0) {
    		try {
    			persistValues(context);
    			Bundle extras = new Bundle();
    			// The action name is prefixed with the authority, so only receivers for this
    			// authority match it; the two receiver classes passed below are the targets.
    			extras.putString("com.briridor.virtuososdk.client.pckg", authority);
    			extras.putInt("flags", flags);
    			CommonUtil.Broadcasts.sendBroadcast(authority + ".virtuoso.intent.action.BACKPLANE_UPDATED", extras, VirtuosoContentBox.ClientMessageReceiver.class, VirtuosoService.ServiceMessageReceiver.class);
    		}
    		catch (Exception ex) {
    			CnCLogger.Log.e("persist exception: ",ex);
    		}
    	}
    }
		
	/**
	 * For each staged column, this compares the staged value with the current cached getter and
	 * removes it when equal, so unchanged entries are neither written nor flagged. It must run
	 * before persisting, because the getters must still return the old state. Example: cached MDA
	 * 5, staged 10 gives MDA|MDA_INCREASED = 0x1000040; staged 3 gives only 0x40.
	 */
	private synchronized int computeChangeFlags () {
		int flags = 0;
		if (values.containsKey(Columns.MDD)) {
			Long v = values.getAsLong(Columns.MDD);
			if (v != this.getMaxDevicesAllowedForDownload()) 
				flags |= FLAGS.MDD;
			else
				values.remove(Columns.MDD);
		}
		if (values.containsKey(Columns.MOFF)) {
			Long v = values.getAsLong(Columns.MOFF);
			if (v != this.getMaxOffline()) 
				flags |= FLAGS.MOFF;
			else
				values.remove(Columns.MOFF);
		}
		// A limit that setMaxDownloadsPerAccount cleared is stored as Long.MAX_VALUE, so raising
		// it from 5 to "unlimited" counts as an increase.
		if (values.containsKey(Columns.MAX_ACCOUNT_DOWNLOADS)) {
			long current = getMDA();
			Long newMDA = values.getAsLong(Columns.MAX_ACCOUNT_DOWNLOADS);
			if (newMDA != current) {
				if (newMDA > current) {
					flags |= FLAGS.MDA_INCREASED;
				}
				flags |= FLAGS.MDA;
			} else
				values.remove(Columns.MAX_ACCOUNT_DOWNLOADS);
		}
		if (values.containsKey(Columns.MAX_ASSET_DOWNLOADS)) {
			long current = getMAD();
			Long newMAD = values.getAsLong(Columns.MAX_ASSET_DOWNLOADS);
			if (newMAD != current) {
				if (newMAD > current) {
					flags |= FLAGS.MAD_INCREASED;
				}
				flags |= FLAGS.MAD;
			} else
				values.remove(Columns.MAX_ASSET_DOWNLOADS);
		}
		if (values.containsKey(Columns.MAX_ASSET_COPIES)) {
			long current = getMAC();
			Long newMAC = values.getAsLong(Columns.MAX_ASSET_COPIES);
			if (newMAC != current) {
				if (newMAC > current) {
					flags |= FLAGS.MAC_INCREASED;
				}
				flags |= FLAGS.MAC;
			} else
				values.remove(Columns.MAX_ASSET_COPIES);
		}
		if (values.containsKey(Columns.EAD)) {
			Long v = values.getAsLong(Columns.EAD);
			if (v != this.getExpiryAfterDownload()) 
				flags |= FLAGS.EAD;
			else
				values.remove(Columns.EAD);
		}
		if (values.containsKey(Columns.EAP)) {
			Long v = values.getAsLong(Columns.EAP);
			if (v != this.getExpiryAfterPlay()) 
				flags |= FLAGS.EAP;
			else
				values.remove(Columns.EAP);
		}
		if (values.containsKey(Columns.MAX_PERMITTED_DOWNLOADS)) {
			Long v = values.getAsLong(Columns.MAX_PERMITTED_DOWNLOADS);
			if (v != this.getMaxPermittedDownloads()) 
				flags |= FLAGS.MPD;
			else
				values.remove(Columns.MAX_PERMITTED_DOWNLOADS);
		}
		// The startup time is dropped when unchanged but sets no flag even when it differs.
		if (values.containsKey(Columns.STARTUP_TIME) && values.getAsLong(Columns.STARTUP_TIME) == this.getStartupTime()) {
			values.remove(Columns.STARTUP_TIME);
		}
		if (values.containsKey(Columns.DEVICE_IS_DOWNLOAD_ENABLED)) {
			Integer v = values.getAsInteger(Columns.DEVICE_IS_DOWNLOAD_ENABLED);
			if (v.intValue() != (this.getDownloadEnabled() ? 1 : 0)) 
				flags |= FLAGS.DOWNLOAD_ENABLED;
			else
				values.remove(Columns.DEVICE_IS_DOWNLOAD_ENABLED);
		}
		// The comparison is null-aware, so null against a string counts as a change. The license
		// signature and the license key share the single LICENSE_UPDATED bit.
		if (values.containsKey(Columns.LICENSE_SIGNATURE)) {
			String v = values.getAsString(Columns.LICENSE_SIGNATURE);
			String current = getLicenseSignature();
			if ((v == null && current != null) || (v != null && current == null) || (v!= null && current != null && !v.equals(current))) {
				flags |= FLAGS.LICENSE_UPDATED;
			} else {
				values.remove(Columns.LICENSE_SIGNATURE);
			}
		}
		if (values.containsKey(Columns.LICENSE_KEY)) {
			String v = values.getAsString(Columns.LICENSE_KEY);
			String current = getLicenseKey();
			if ((v == null && current != null) || (v != null && current == null) || (v!= null && current != null && !v.equals(current))) {
				flags |= FLAGS.LICENSE_UPDATED;
			} else {
				values.remove(Columns.LICENSE_KEY);
			}
		}
		// From here on, the status, disabled, URL, id, key and version columns are only dropped
		// when unchanged and never set a flag. If only these change, the broadcast still goes out,
		// with flags 0.
		if (values.containsKey(Columns.AUTHENTICATION_STATUS)) {
			Integer v = values.getAsInteger(Columns.AUTHENTICATION_STATUS);
			if (v == this.getAuthenticationStatus()) 
				values.remove(Columns.AUTHENTICATION_STATUS);
		}
		if (values.containsKey(Columns.BACKPLANE_DISABLED)) {
			Integer v = values.getAsInteger(Columns.BACKPLANE_DISABLED);
			if (v == (this.getBackplaneFeatureDisabled()?1:0)) 
				values.remove(Columns.BACKPLANE_DISABLED);
		}
		// This compares against the string form of getURL(); when the cached URL is null or
		// malformed, getURL returns null and the staged entry is kept.
		if (values.containsKey(Columns.BASE_URL) && this.getURL()!= null && this.getURL().toString().equals(values.getAsString(Columns.BASE_URL))) {
			values.remove(Columns.BASE_URL);
		}
		if (values.containsKey(Columns.DEVICE_ID) && TextUtils.equals(values.getAsString(Columns.DEVICE_ID), this.getDeviceId())) {
			values.remove(Columns.DEVICE_ID);
		}
		if (values.containsKey(Columns.USED_DOWNLOAD_ENABLED_DEVICE_QUOTA) && values.getAsInteger(Columns.USED_DOWNLOAD_ENABLED_DEVICE_QUOTA) == this.getUsedDownloadQuota()) {
			values.remove(Columns.USED_DOWNLOAD_ENABLED_DEVICE_QUOTA);
		}
		if (values.containsKey(Columns.DEVICE_ID_EXTERNAL) && TextUtils.equals(values.getAsString(Columns.DEVICE_ID_EXTERNAL), this.getExternalDeviceId())) {
			values.remove(Columns.DEVICE_ID_EXTERNAL);
		}
		if (values.containsKey(Columns.DEVICE_USER_ID) && values.getAsString(Columns.DEVICE_USER_ID) == this.getUserId()) {
			values.remove(Columns.DEVICE_USER_ID);
		}
		// The user id is compared by value, with null handled; a changed id stays staged but adds
		// no flag.
		if (values.containsKey(Columns.DEVICE_USER_ID)) {
			String v = values.getAsString(Columns.DEVICE_USER_ID);
			String current = getUserId();
			if ((v == null && current != null) || (v != null && current == null) || (v!= null && current != null && !v.equals(current))) {
				// changed user id stays in the pending values
			} else {
				values.remove(Columns.DEVICE_USER_ID);
			}
		}
		if (values.containsKey(Columns.DEVICE_NICKAME) && TextUtils.equals(values.getAsString(Columns.DEVICE_NICKAME), this.getDeviceNickname())) {
			values.remove(Columns.DEVICE_NICKAME);
		}
		if (values.containsKey(Columns.DEVICE_NOTIFICATION_TOKEN) && TextUtils.equals(values.getAsString(Columns.DEVICE_NOTIFICATION_TOKEN), this.getDevicePushToken())) {
			values.remove(Columns.DEVICE_NOTIFICATION_TOKEN);
		}
		if (values.containsKey(Columns.LAST_AUTHENTICATION) && values.getAsLong(Columns.LAST_AUTHENTICATION) == this.getLastAuthentication()) {
			values.remove(Columns.LAST_AUTHENTICATION);
		}
		if (values.containsKey(Columns.PUBLIC_KEY) && TextUtils.equals(values.getAsString(Columns.PUBLIC_KEY), this.getPublicKey())) {
			values.remove(Columns.PUBLIC_KEY);
		}
		if (values.containsKey(Columns.PRIVATE_KEY) && TextUtils.equals(values.getAsString(Columns.PRIVATE_KEY), this.getPrivateKey())) {
			values.remove(Columns.PRIVATE_KEY);
		}
		if (values.containsKey(Columns.APPLICATION_VERSION) && values.getAsInteger(Columns.APPLICATION_VERSION) == this.getApplicationVersion()) {
			values.remove(Columns.APPLICATION_VERSION);
		}
		if (values.containsKey(Columns.REQUIRE_PERMISSION_ON_QUEUED)) {
			// A staged integer of 1 means true, and any other value means false, matching how
			// getRequirePermissionWhenQueued reads the cache.
			Boolean v = values.getAsInteger(Columns.REQUIRE_PERMISSION_ON_QUEUED) == 1 ? true:false;
			if (v != this.getRequirePermissionWhenQueued()) 
				flags |= FLAGS.REQUIRE_PERMISSION_ON_QUEUED;
			else
				values.remove(Columns.REQUIRE_PERMISSION_ON_QUEUED);
		}
		return flags;
	}

	@Override
	final Uri buildUri(String databaseAuthority) {
		return Uri.parse("content://" + databaseAuthority + "/backplane");
	}

	@Override
	final String[] getProjection() {
		// Every constant in Columns appears in this list, so a newly added column must also be
		// added here and in applyDefaults.
		return new String[] {
				Columns._ID,
				Columns.MDD,
				Columns.MOFF,
                Columns.EAP,
                Columns.EAD,
				Columns.DEVICE_IS_DOWNLOAD_ENABLED,
				Columns.USED_DOWNLOAD_ENABLED_DEVICE_QUOTA,
				Columns.DEVICE_ID,
				Columns.DEVICE_ID_EXTERNAL,
				Columns.DEVICE_USER_ID,
				Columns.DEVICE_NICKAME,
				Columns.DEVICE_NOTIFICATION_TOKEN,
				Columns.AUTHENTICATION_STATUS,
				Columns.LAST_AUTHENTICATION,
				Columns.PUBLIC_KEY,
				Columns.PRIVATE_KEY,
				Columns.BASE_URL,
				Columns.BACKPLANE_DISABLED,
				Columns.APPLICATION_VERSION,
				Columns.GCM_SENDER_ID,
				Columns.MAX_PERMITTED_DOWNLOADS,
				Columns.LICENSE_KEY,
				Columns.LICENSE_SIGNATURE,
				Columns.MAX_ACCOUNT_DOWNLOADS,
				Columns.MAX_ASSET_DOWNLOADS,
				Columns.MAX_ASSET_COPIES,
				Columns.STARTUP_TIME,
				Columns.REQUIRE_PERMISSION_ON_QUEUED
		};
	}
	
	@Override
	public String authority() {
		return authority;
	}

	@Override
	final void reload() {
		// Delegates to refresh(), which calls reloadCache() to reread the cache.
		refresh();
	}

	@Override
	final synchronized void applyDefaults() {
		values.put(Columns.MDD, -1);
		values.put(Columns.MOFF, -1L);
		values.put(Columns.EAP, Long.MAX_VALUE);
		values.put(Columns.EAD, Long.MAX_VALUE);
		// This is the same manifest expression that getDownloadEnabled falls back on when there
		// are no values, so defaults and fallback agree.
		int downloadEnabled = CommonUtil.getBackplaneIsDisabledInManifest(context)? 1:0;
		values.put(Columns.DEVICE_IS_DOWNLOAD_ENABLED, downloadEnabled);
		values.put(Columns.USED_DOWNLOAD_ENABLED_DEVICE_QUOTA, -1);
		String uid = CommonUtil.DeviceUidUtils.getOrSetUid(context);
		values.put(Columns.DEVICE_ID, uid);
		values.putNull(Columns.DEVICE_USER_ID);
		// The nickname defaults to the device uid, the same fallback setDeviceNickname uses for an
		// empty name.
		values.put(Columns.DEVICE_NICKAME, uid);
		values.putNull(Columns.DEVICE_ID_EXTERNAL);
		values.putNull(Columns.DEVICE_NOTIFICATION_TOKEN);
		values.put(Columns.AUTHENTICATION_STATUS, 0);
		values.put(Columns.LAST_AUTHENTICATION, -1L);
		values.putNull(Columns.PUBLIC_KEY);		
		values.putNull(Columns.PRIVATE_KEY);
		values.putNull(Columns.BASE_URL);
		values.put(Columns.BACKPLANE_DISABLED, 0);
		values.put(Columns.APPLICATION_VERSION, -1);
		values.putNull(Columns.GCM_SENDER_ID);
		values.put(Columns.MAX_PERMITTED_DOWNLOADS, 100);
		values.put(Columns.MAX_ACCOUNT_DOWNLOADS, Long.MAX_VALUE);
		values.put(Columns.MAX_ASSET_DOWNLOADS, Long.MAX_VALUE);
		values.put(Columns.MAX_ASSET_COPIES, Long.MAX_VALUE);
		values.put(Columns.STARTUP_TIME, 0);
		values.putNull(Columns.LICENSE_KEY);		
		values.putNull(Columns.LICENSE_SIGNATURE);
		values.put(Columns.REQUIRE_PERMISSION_ON_QUEUED, 0);


	}
	
	@Override
	public boolean checkDownloadPermission() {
		// true when any account or asset download limit is set
		synchronized (this) {
			// A setter given a negative limit stores MAX_VALUE, which turns this back to false
			// once saved.
			return (getMDA() < Long.MAX_VALUE || getMAD() < Long.MAX_VALUE || getMAC() < Long.MAX_VALUE);
		}
	}

	@Override
	public Context context() {
		return context;
	}

	@Override
	public synchronized int getApplicationVersion() {
		// Returns 0 when no values are loaded, while applyDefaults stages -1.
		return hasValues() ? cache.getAsInteger(Columns.APPLICATION_VERSION) : 0;
	}

	@Override
	public synchronized int getAuthenticationStatus() {
		// Negative stored statuses are clamped to 0, so hasValidSession treats them as not
		// authenticated.
		int returnValue = getBackplaneAuthenticationStatus();
		if (returnValue < 0) {
			returnValue = 0; 
		}
		return returnValue;
	}

	@Override
	public synchronized int getBackplaneAuthenticationStatus() {
		int returnValue = hasValues() ? cache.getAsInteger(Columns.AUTHENTICATION_STATUS) : 0;
		// Status 3, the value setInvalidLicense writes, is reported as 0 until a positive
		// last-authentication time is cached; setAuthenticatedWithInvalidLicense stores both
		// together.
		if (returnValue == 3 && getLastAuthentication() <= 0)
			return 0;
		return returnValue; 
	}

	@Override
	public synchronized boolean getBackplaneFeatureDisabled() {
		return featureDisabled;
	}

	@Override
	public synchronized String getDeviceId() {
		return hasValues() ? cache.getAsString(Columns.DEVICE_ID) : null;
	}

	@Override
	public synchronized String getDeviceNickname() {
		return hasValues() ? cache.getAsString(Columns.DEVICE_NICKAME) : null;
	}

	@Override
	public synchronized String getDevicePushToken() {
		return hasValues() ? cache.getAsString(Columns.DEVICE_NOTIFICATION_TOKEN) : null;
	}

	@Override
	public synchronized boolean getDownloadEnabled() {
		boolean returnValue = hasValues() ? cache.getAsInteger(Columns.DEVICE_IS_DOWNLOAD_ENABLED) == 1 : CommonUtil.getBackplaneIsDisabledInManifest(context);
		return returnValue; 
	}

	@Override
	public synchronized long getExpiryAfterDownload() {
		return hasValues() ? cache.getAsLong(Columns.EAD) : Long.MAX_VALUE;
	}

	@Override
	public synchronized long getExpiryAfterPlay() {
		return hasValues() ? cache.getAsLong(Columns.EAP) : Long.MAX_VALUE;
	}

	@Override
	public synchronized String getExternalDeviceId() {
		return hasValues() ? cache.getAsString(Columns.DEVICE_ID_EXTERNAL) : null;
	}

	@Override
	public synchronized long getLastAuthentication() {
		return hasValues() ? cache.getAsLong(Columns.LAST_AUTHENTICATION) : -1L;
	}

	@Override
	public synchronized String getLicenseKey() {
		return hasValues() ? cache.getAsString(Columns.LICENSE_KEY) : null;
	}
	
	@Override
	public synchronized String getLicenseSignature() {
		return hasValues() ? cache.getAsString(Columns.LICENSE_SIGNATURE) : null;
	}
	
	@Override
	public synchronized long getMAC() {
		return hasValues() ? cache.getAsLong(Columns.MAX_ASSET_COPIES) : Long.MAX_VALUE;
	}

	@Override
	public synchronized long getMAD() {
		return hasValues() ? cache.getAsLong(Columns.MAX_ASSET_DOWNLOADS) : Long.MAX_VALUE;
	}

	@Override
	public synchronized long getMDA() {
		return hasValues() ? cache.getAsLong(Columns.MAX_ACCOUNT_DOWNLOADS) : Long.MAX_VALUE;
	}

	@Override
	public synchronized long getMaxCopiesPerAsset() {
		long val = getMAC();
		// Maps the MAX_VALUE sentinel back to -1; for example, setMaxCopiesPerAsset(-5) stores
		// MAX_VALUE, and this then returns -1.
		return val == Long.MAX_VALUE ? -1:val;
	}

	@Override
	public synchronized long getMaxDevicesAllowedForDownload() {
		return hasValues() ? cache.getAsLong(Columns.MDD) : -1L;
	}

	@Override
	public synchronized long getMaxDownloadsPerAccount() {
		long val = getMDA();
		return val == Long.MAX_VALUE ? -1:val;
	}

	@Override
	public synchronized long getMaxDownloadsPerAsset() {
		long val = getMAD();
		return val == Long.MAX_VALUE ? -1:val;
	}

	@Override
	public synchronized long getMaxOffline() {
		return hasValues() ? cache.getAsLong(Columns.MOFF) : -1L;
	}

	@Override
	public synchronized long getMaxPermittedDownloads() {
		return hasValues() ? cache.getAsLong(Columns.MAX_PERMITTED_DOWNLOADS) : 100L;
	}

	@Override
	public synchronized String getPrivateKey() {
		return hasValues() ? cache.getAsString(Columns.PRIVATE_KEY) : null;
	}

	@Override
	public synchronized String getPublicKey() {
		return hasValues() ? cache.getAsString(Columns.PUBLIC_KEY) : null;
	}

	@Override
	public boolean getRequirePermissionWhenQueued(){
		return hasValues() ? cache.getAsInteger(Columns.REQUIRE_PERMISSION_ON_QUEUED) == 1 : false;
	}

	@Override
	public long getStartupTime() {
		return hasValues() ? cache.getAsLong(Columns.STARTUP_TIME) : 0;
	}

	@Override
	public synchronized URL getURL() {
		// Returns null for a missing or empty string; a malformed string is logged at debug level
		// and also yields null.
		String baseAddressString = hasValues() ? cache.getAsString(Columns.BASE_URL) : null;
		if (!TextUtils.isEmpty(baseAddressString)) {
			try {
				return new URL(baseAddressString);
			} catch (MalformedURLException e) {
				CnCLogger.Log.d("This exception has been gracefully handled.  Logging here for tracking purposes.", e);
			}
		}
		return null;
	}

	@Override
	public synchronized int getUsedDownloadQuota() {
		return hasValues() ? cache.getAsInteger(Columns.USED_DOWNLOAD_ENABLED_DEVICE_QUOTA) : -1;
	}

	@Override
	public synchronized String getUserId() {
		return hasValues() ? cache.getAsString(Columns.DEVICE_USER_ID) : null;
	}

	@Override
	public synchronized boolean hasValidSession() {
		if (getAuthenticationStatus() <= 0)
			return false;
		
		long lastAuthenticatedTime = getLastAuthentication();
		long maxOfflineTime = getMaxOffline();

		// The session expires once the current time, in seconds, passes the last
		// authentication time plus a positive max offline time.
		long timeNow = System.currentTimeMillis() / 1000l;

        // A new verifier is built on every call, using the registry for this authority; any
        // nonzero license-state error counts as a failure.
        CommonUtil.LicenseVerifier verifier = new CommonUtil.LicenseVerifier(this, RegistryInstance.getInstance(context.getContentResolver(), authority));
        if (verifier.verify().getLicenseState().getError() != 0) {
            if (3 != getAuthenticationStatus()) {
                this.setAuthenticationStatus(3).save();
            }
            return false;
        }     
		// Example: last authentication 1000, offline limit 3600, now 4601. Since 4601 > 4600, the
		// session is expired. A limit of 0 or less never expires the session.
		if (maxOfflineTime > 0 && timeNow > lastAuthenticatedTime + maxOfflineTime) {
		    if (2 != getAuthenticationStatus()) {
		        this.setAuthenticationStatus(2).save();
		    }
			return false;
		}
        if (1 != getAuthenticationStatus()) {
            this.setAuthenticationStatus(1).save();
        }
		return true;
	}

	@Override
	public void persist() {
		save();
	}

	@Override
	public IBackplaneSettings refresh() {
		reloadCache();
		return this;
	}

	@Override
	public synchronized IPersistable reset() {
		// Only stages the defaults, so the stored row stays unchanged until save().
		applyDefaults();
		return this;
	}
	
	/** Whether the service is still checking an uninstall on start; it clears this when done. */
	private volatile boolean inLabellingOverride;

	public void setInLabellingOverride(boolean override) {
		inLabellingOverride = override;
	}

	/**
	 * clears the gcm token on the backplane object
	 * warning: this will also persist the object.
	 */
	public synchronized void resetDevicePushToken() {
		this.setDevicePushToken(null).save();
	}
	
	@Override
	public IInternalBackplaneSettings resetStartupTime() {
		// Stages 0 without saving; once saved, the next setLastAuthentication sees a startup time
		// of 0 or less and stamps a fresh one.
		values.put(Columns.STARTUP_TIME, 0);
		return this;
	}


	@Override
	public synchronized IInternalBackplaneSettings save() {
		//only need to do something if we have something
		int changeFlags = computeChangeFlags();
		broadcastUpdate(changeFlags);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setApplicationVersion(int version) {
		values.put(Columns.APPLICATION_VERSION, version);
		return this;
	}

	public synchronized void setAuthenticated() {
        // The time comes from VirtuosoClock in seconds, the same unit hasValidSession compares
        // against; the status and the timestamp are saved together in one call.
        long pullStamp = VirtuosoClock.getInstance (context, authority).reloadIfNeeded().timeInSeconds();
        setLastAuthentication(pullStamp).setAuthenticationStatus(1).save();
	}
	
	public synchronized void setAuthenticatedWithInvalidLicense() {
        long pullStamp = VirtuosoClock.getInstance (context, authority).reloadIfNeeded().timeInSeconds();
        setLastAuthentication(pullStamp).setAuthenticationStatus(3).save();
	}
	
	@Override
	public synchronized IInternalBackplaneSettings setAuthenticationStatus(int statusResult) {
		// Stages only; hasValidSession and the set* helpers below chain save() themselves.
		values.put(Columns.AUTHENTICATION_STATUS, statusResult);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setDeviceId(String deviceId) {
		// Rejects both null and "", so the cached device id that the nickname fallback and the
		// defaults rely on is never cleared this way.
		if (TextUtils.isEmpty(deviceId)) {
			throw new IllegalArgumentException("device id cannot be empty.");
		}
		values.put(Columns.DEVICE_ID, deviceId);       
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setDeviceNickname(String nickname) {
    	if (!TextUtils.isEmpty(nickname)) {
    		values.put(Columns.DEVICE_NICKAME,nickname);
    	} else {
    		// Falls back to the cached device id, not to one staged in the same batch.
    		values.put(Columns.DEVICE_NICKAME,getDeviceId());
    	}
    	return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setDevicePushToken(String devicePushToken) {
    	// null and "" are both stored as null, so the two compare as equal in computeChangeFlags.
    	if (TextUtils.isEmpty(devicePushToken)) {
    		values.putNull(Columns.DEVICE_NOTIFICATION_TOKEN);
    	} else {
    		values.put(Columns.DEVICE_NOTIFICATION_TOKEN,devicePushToken);    		
    	}
    	return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setDownloadEnabled(boolean downloadEnabled) {
		values.put(Columns.DEVICE_IS_DOWNLOAD_ENABLED, (downloadEnabled ? 1 : 0));
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setEAD(long expiryAfterDownload) {
		values.put(Columns.EAD, expiryAfterDownload);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setEAP(long expiryAfterPlay) {
		values.put(Columns.EAP, expiryAfterPlay);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setExternalDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
        	values.put(Columns.DEVICE_ID_EXTERNAL,deviceId);
        } else {
        	values.putNull(Columns.DEVICE_ID_EXTERNAL);
        }
        return this;
	}
	
	/**
	 * Marks the authentication status as invalid license and persists the settings.
	 */
	
	public synchronized IInternalBackplaneSettings setInvalidLicense() {
		return this.setAuthenticationStatus(3).save();
	}

	@Override
	public synchronized IInternalBackplaneSettings setLastAuthentication(long lastAuthenticated) {
		// ensure we have startup time set
		if (getStartupTime() <= 0) {
			setStartupTime();
		}
		values.put(Columns.LAST_AUTHENTICATION, lastAuthenticated);
		return this;
	}
	
	@Override
	public synchronized IInternalBackplaneSettings setLicenseKey(String key) {
        if (TextUtils.isEmpty(key)) {
            values.putNull(Columns.LICENSE_KEY);
        } else {
            values.put(Columns.LICENSE_KEY, key);
        }
        return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setLicenseSignature(String signature) {
        if (TextUtils.isEmpty(signature)) {
            values.putNull(Columns.LICENSE_SIGNATURE);
        } else {
            values.put(Columns.LICENSE_SIGNATURE, signature);
        }
        return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setMDD(long maxDevicesAllowedForDownload) {
		values.put(Columns.MDD, maxDevicesAllowedForDownload);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setMOFF(long offlineTime) {
		values.put(Columns.MOFF, offlineTime);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setMPD(long maxPermittedDownloads) {
		values.put(Columns.MAX_PERMITTED_DOWNLOADS, maxPermittedDownloads);
		return this;

	}

	@Override
	public synchronized IInternalBackplaneSettings setMaxCopiesPerAsset(long mac) {
		// Negative means no limit and becomes MAX_VALUE; 0 is kept as a real limit.
		long val = mac < 0 ? Long.MAX_VALUE : mac;
		values.put(Columns.MAX_ASSET_COPIES,val);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setMaxDownloadsPerAccount(long mda) {
		long val = mda < 0 ? Long.MAX_VALUE : mda;
		values.put(Columns.MAX_ACCOUNT_DOWNLOADS,val);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setMaxDownloadsPerAsset(long mad) {
		long val = mad < 0 ? Long.MAX_VALUE : mad;
		values.put(Columns.MAX_ASSET_DOWNLOADS,val);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setPrivateKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            values.put(Columns.PRIVATE_KEY, key);
        } else {
        	values.putNull(Columns.PRIVATE_KEY);
        }
        return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setPublicKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            values.put(Columns.PUBLIC_KEY, key);
        } else {
        	values.putNull(Columns.PUBLIC_KEY);
        }
        return this;
	}
	
	@Override
	public synchronized IInternalBackplaneSettings setRequirePermissionWhenQueued(boolean require){
		values.put(Columns.REQUIRE_PERMISSION_ON_QUEUED, require ? 1 : 0);
		return this;
	}
	
	@Override
	public IInternalBackplaneSettings setStartupTime() {
		// Stamps the current VirtuosoClock time in seconds, reloading the clock first if it needs
		// it.
		values.put(Columns.STARTUP_TIME, VirtuosoClock.getInstance (context, authority).reloadIfNeeded().timeInSeconds());
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setURL(URL baseUrl) {
		String url = null;
		// A null URL, or one whose string form is empty, is stored as null.
		if (baseUrl != null) {
			String temp = baseUrl.toString();
			if (!TextUtils.isEmpty(temp)) {
				url = temp;
			}
		}
		if (url != null) {
			values.put(Columns.BASE_URL, url);
		} else {
			values.putNull(Columns.BASE_URL);
		}
        return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setUsedDownloadQouta(long quota) {
		// The quota is staged as a long but read back through getAsInteger in
		// getUsedDownloadQuota.
		values.put(Columns.USED_DOWNLOAD_ENABLED_DEVICE_QUOTA, quota);
		return this;
	}
	
	@Override
	public synchronized IInternalBackplaneSettings setUserId(String userId) {
        // An empty or null id is stored as null, which computeChangeFlags then compares against
        // the cached id by value.
        if (!TextUtils.isEmpty(userId)) {
            values.put(Columns.DEVICE_USER_ID, userId);
        } else {
            values.putNull(Columns.DEVICE_USER_ID);
        }
        return this;
	}

}
