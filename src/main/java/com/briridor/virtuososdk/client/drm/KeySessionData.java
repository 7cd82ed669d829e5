package com.briridor.virtuososdk.client.drm;

import android.os.SystemClock;
import android.text.TextUtils;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds interim values stored briefly with the DRM session manager being used.
 */
public class KeySessionData
{
    /**
     * The ID of this session.
     */
    final String sessionId;

    /**
     * The ID allocated for this session for offline use.
     */
    private KeySetId offlineKeySetId = null;

    /**
     * The Initialization data for this session.
     */
    final IDrmInitData initData;

    /**
     * Additional license values for this session.
     */
    final Map<String, String> licenseData; 

    /**
     * Missing, empty or unparseable values yield defaultValue. Example: "120" gives 120, while
     * "abc" or an absent key gives the default.
     */
    private static long getLongValue(String key, Map<String, String> map, long defaultValue) {
        String lengthStr = map.get(key);
        if (!TextUtils.isEmpty(lengthStr)) {
            try {
                return Long.valueOf(lengthStr);
            } catch (Exception e) {
                CnCLogger.Log.d("Exception during conversion of Long, returning default value.");
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private void copyValue(String key, Map<String,String> map) {
        // A key absent from the source is stored as null, which getLongValue then treats as
        // missing.
        licenseData.put(key, map.get(key));
    }
    
    final void markLoadedAt() {
      // Stored as whole seconds since boot. elapsedRealtime keeps counting through sleep and
      // ignores wall-clock changes. Example: 3,725,400 ms is stored as "3725".
      licenseData.put("loadedAt", ((Long)(SystemClock.elapsedRealtime()/1000)).toString());
    }

    final void copyLicenseValues(Map<String, String> licenseData) {
        copyValue("RenewAllowed", licenseData);
        copyValue("LicenseDurationRemaining", licenseData);
        copyValue("PlaybackDurationRemaining", licenseData);
    }

    final void clearLoadedAt() {
        licenseData.remove("loadedAt");
    }

    final boolean needsRenewal() {
        // criteria for renewal:
        // // if renewAllowed == "true" and
        // 1) either licenseDuration or playbackDuration <= 0 or
        // 2) playbackDuration - (elapsedTime - loadedAt) - min(licenseDuration, leeway)
        //    <= 0 or
        // 3) licenseDuration - (elapsedTime - loadedAt) - min(licenseDuration, leeway)
        //    <= 0 

        final String RenewAllowed = licenseData.get("RenewAllowed");
        // Only a case-insensitive "true" allows renewal; a missing value or any other value never
        // triggers it.
        boolean allowed = (TextUtils.isEmpty(RenewAllowed)) ? false : RenewAllowed.equalsIgnoreCase("true");
        if (allowed) {
            // Absent durations default to Long.MAX_VALUE, so on their own they never force
            // renewal.
            if (getLongValue("LicenseDurationRemaining", licenseData, Long.MAX_VALUE) <= 0
                    || getLongValue("PlaybackDurationRemaining", licenseData, Long.MAX_VALUE) <= 0) {
                return true;
            }
            // Everything is now in seconds
            long now = SystemClock.elapsedRealtime()/1000;
            long licenseDuration = getLongValue("LicenseDurationRemaining", licenseData, Long.MAX_VALUE);
            long playbackDuration = getLongValue("PlaybackDurationRemaining", licenseData, Long.MAX_VALUE);
            // Without a loadedAt mark, the elapsed time counts as zero.
            long timeSinceLoad = now - getLongValue("loadedAt", licenseData, now);
            // Leeway is 180 seconds, or less when the license has less left. Example: license 600,
            // playback 1000, loaded 500 s ago gives 600 - (500 + 180) = -80, so renewal is due.
            long leeway = Math.min(licenseDuration, 180);
            
            long licenseTimeRemaining = licenseDuration - (timeSinceLoad + leeway);
            long playbackTimeRemaining = playbackDuration - (timeSinceLoad + leeway);
            return licenseTimeRemaining <= 0 || playbackTimeRemaining <= 0;
        }
        else
        {
            return false;
        }
    }

    /*package*/ KeySessionData(String sessionId, IDrmInitData initData) {
        this.initData = initData;
        this.sessionId = sessionId;
        // Starts empty, so needsRenewal returns false until license values are copied in.
        licenseData = new HashMap<>();
    }
    
    /**
     * Gets the id of the session
     */
    public String getId() {
        return sessionId;
    }
    
    /**
     * Gets the offline key set id.
     */
    public KeySetId getOfflineKeySetId() {
        return offlineKeySetId;
    }
    
    public void setOfflineKeySetId(KeySetId id) {
        offlineKeySetId = id;
    }
}
