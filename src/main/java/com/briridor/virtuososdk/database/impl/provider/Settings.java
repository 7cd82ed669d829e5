package com.briridor.virtuososdk.database.impl.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.client.ISettings;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.internal.interfaces.IInternalSettings;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings client backed by the settings table of the content provider.
 * Pending changes are kept until they are saved, at which point the changed settings are broadcast.
 */
public final class Settings extends AbstractSettingsProvider implements IInternalSettings
{
    /** The columns in the settings table. */
    public static final class Columns
    {
        private Columns(){}

        /** The column id */
        public static final String _ID = "_id";

        /**
         * The maxStorage column.
         * This column is used to store the maximum storage allowed by the SDK.
         */
        public static final String MAX_STORAGE = "maxStorage";

        public static final String UPDATE_FLAGS = "update_flags";

        /**
         * The batteryThreshold column.
         * This column is used to store the battery threshold as a percentage.
         */
        public static final String BATTERY_THRESHOLD = "batteryThreshold";

        /** The cellQuota column.
         * This column is used to store the amount of cellular data allowed for download expressed in MB.
         * Negative values are stored as -1.
         */
        public static final String CELL_DATA_QUOTA = "cellQuota";

        /**
         * The cellQuotaStart column.
         * This column is used to store the start date of measured cellular consumption (in seconds since Jan 1 1970 UTC).
         */
        public static final String CELL_QUOTA_START = "cellQuotaStart";

        /**
         * The destinationPath column.
         * This column is used to store the path (from root) where downloads will be stored.
         */
        public static final String DESTINATION_PATH = "destinationPath";

        /**
         * The headroom column.
         * This column is used to store the amount of headroom (in MB) required on the internal media before downloading can start.
         * Minimum value is 500MB
         */
        public static final String HEADROOM = "headroom";

        /**
         * The progressUpdateTime column.
         * This column is used to store the frequency at which progress notifications will be generated (in milliseconds).  Minimum value is 1000ms (1 second)
         */
        public static final String PROGRESS_UPDATE_TIME = "progressUpdateTime";

        /**
         * The progressUpdatePercent column.
         * This column is used to store the frequency at which progress notifications will be generated (as a percentage of the overall download).
         */
        public static final String PROGRESS_UPDATE_PERCENT = "progressUpdatePercent";

        /**
         * The progressUpdateSegment column.
         * This column is used to store the frequency at which progress notification will be generated at the segment level.  The frequency will equal the number of segments between each notification broadcast.
         */
        public static final String PROGRESS_UPDATE_SEGMENT = "progressUpdateSegment";

        /**
         * The httpHeaders column.
         * This column is used to store HTTP headers used for downloading.  Header values are serialized into a string.
         */
        public static final String GLOBAL_HTTP_HEADERS = "httpHeaders";

        /**
         * The segErrorHttpCode column.
         * This column is used to store the HTTP code used for segment errors.
         */
        public static final String SEGMENT_ERROR_HTTP_CODE = "segErrorHttpCode";

        /**
         * The maxDownloadConnections column.
         * This column is used to store the number of simultaneous download connections allowed.
         */
        public static final String MAX_DOWNLOAD_CONNECTIONS = "maxDownloadConnections";

        /**
         * The httpSocketTimeout column.
         * This column is used to store the network socket timeout (in milliseconds) to assign to downloads.
         */
        public static final String HTTP_SOCKET_TIMEOUT = "httpSocketTimeout";

        /**
         * The httpConnTimeout column.
         * This column is used to store the network connection timeout (in milliseconds) to assign to downloads.
         */
        public static final String HTTP_CONNECTION_TIMEOUT = "httpConnTimeout";

        /**
         * The subsCanDelete column.
         * This column is used to store whether subscription assets should be considered for removal if storage is needed.
         */
        public static final String SUBSCRIPTIONS_CAN_AUTO_DELETE = "subsCanDelete";

        /**
         * The subsMaxEpisodes column.
         * This column is used to store the maximum number of subscription assets that can be downloaded per-subscription
         */
        public static final String SUBSCRIPTIONS_MAX_EPISODES = "subsMaxEpisodes";

        /**
         * The subsMaxBitrate column.
         * This column is used to store the maximum video bitrate for subscription assets that can be downloaded
         */
        public static final String SUBSCRIPTIONS_MAX_BITRATE = "subsMaxBitrate";

        /**
         * The downloadThrottle column.
         * This column is used to store the percentage of total bandwidth that downloads can use.
         */
        public static final String THROTTLE_DOWNLOAD = "throttleDownload";
        /**
         * The segsMaxDownloadErrors column.
         * This column is used to store the maximum number segment download errors that can be tolerated for an asset.
         */
        public static final String SEGMENTS_MAX_ERRORS = "segsMaxDownloadErrors";

        /** Whether a request for a user credential should be thought of as a withdrawal of download permission. */
        public static final String HTTP_401_EXTERNAL_LOCK = "externalLock";

        public static final String ALWAYS_REQUEST_PERMISSION = "alwaysRequestPermission";

        /** Allows caller to define audio codecs it wishes to download with media */
        public static final String AUDIO_CODECS_TO_DOWNLOAD = "audioCodecsToDL";

        /**
         * This column is used to indicate whether notifications should remain or not in the event of a download going into a paused state
         */
        public static final String NOTIFICATION_ON_PAUSE = "pauseNotifications";
    }

    /** Update flags for the SDK */
    public final static class FLAGS
    {
        private FLAGS(){}
        /**
         * Each flag occupies its own bit so that several changes can be OR-ed into the single int
         * sent as "flags". Receivers decode by these values, so changing one changes the meaning
         * of existing broadcasts.
         */
        public static final int MAX_STORAGE = 0x00000001;
        public static final int HEADROOM = 0x00000002;
        public static final int CELL_QUOTA_START = 0x00000004;
        public static final int CELL_DATA_QUOTA = 0x00000008;
        public static final int BATTERY_THRESHOLD = 0x00000010;
        public static final int DESTINATION_PATH = 0x00000020;
        public static final int PROGRESS_UPDATE_SEGMENT = 0x00000040;
        public static final int SUBSCRIPTIONS_MAX_BITRATE = 0x00010000;
        public static final int SUBSCRIPTIONS_MAX_EPISODES = 0x00020000;
        public static final int SEGMENT_ERROR_HTTP_CODE = 0x00040000;
        public static final int ALWAYS_REQUEST_PERMISSION = 0x00080000;
        public static final int MAX_DOWNLOAD_CONNECTIONS = 0x00200000;

        /**
         * A bitflag to signal a change in the set of audio codecs to download with the media.
         */
        public static final int AUDIO_CODECS_TO_DOWNLOAD   = 0x00400000;

        public static final int NOTIFICATION_ON_PAUSE = 0x00800000;

        /**
         * A bitflag to signal a change of value in the time threshold that should be used for throttling progress notifications.
         */
        public static final int PROGRESS_UPDATE_TIME = 0x00000200;

        /**
         * A bitflag to signal a change of value in the percent threshold that should be used for throttling progress notifications.
         */
        public static final int PROGRESS_UPDATE_PERCENT = 0x00000100;

        /**
         * A bitflag to signal a change of global HTTP header settings for downloads
         */
        public static final int GLOBAL_HTTP_HEADERS = 0x00000400;

        /**
         * A bitflag to signal a change in download socket timeout settings
         */
        public static final int HTTP_SOCKET_TIMEOUT = 0x00000800;

        /**
         * A bitflag to signal a change in download connection timeout settings
         */
        public static final int HTTP_CONNECTION_TIMEOUT = 0x00002000;

        /**
         * A bitflag to signal a change in whether subscription assets can be automatically deleted
         */
        public static final int SUBSCRIPTIONS_CAN_AUTO_DELETE = 0x00004000;

        /**
         * A bitflag to signal a change in the download throttle
         */
        public static final int THROTTLE_DOWNLOAD = 0x00001000;

        /**
         * A bitflag to signal a change in the number of segment errors that can be tolerated.
         */
        public static final int SEGMENTS_MAX_ERRORS = 0x00008000;

        /** A bitflag to signal a change in the external lock setting */
        public static final int HTTP_401_EXTERNAL_LOCK = 0x40000000;
    }

    /**
     * Private so that instances are only obtained through getInstance.
     */
    private Settings(Context context, String pckg)
    {
        super(context, pckg);
    }

    private static SoftReference<Settings> instanceRef = null;
    public static Settings getInstance(Context context, String pckg)
    {
        // The soft reference can be cleared under memory pressure, and a fresh instance is then
        // built from the arguments of that call. While an instance is alive, context and pckg are
        // ignored.
        Settings ret = instanceRef != null ? instanceRef.get() : null;
        if(ret == null)
        {
            ret = new Settings(context, pckg);
            instanceRef = new SoftReference<Settings>(ret);
        }
        return ret;
    }

    static final Uri buildSettingsUri(String authority){
        return Uri.parse("content://" + authority + "/settings");
    }

    @Override
    final String[] getProjection(){
        // The literal names must stay equal to the matching Columns constants. A column left out
        // here is not part of the projection passed to the provider.
        return new String[]{"_id",
                "maxStorage",
                "batteryThreshold",
                "cellQuota",
                "cellQuotaStart",
                "destinationPath",
                "headroom",
                "progressUpdateTime",
                "progressUpdatePercent",
                "progressUpdateSegment",
                "httpHeaders",
                "httpSocketTimeout",
                "httpConnTimeout",
                "subsCanDelete",
                "subsMaxBitrate",
                "subsMaxEpisodes",
                "throttleDownload",
                "segsMaxDownloadErrors",
                Columns.SEGMENT_ERROR_HTTP_CODE,
                Columns.ALWAYS_REQUEST_PERMISSION,
                Columns.MAX_DOWNLOAD_CONNECTIONS,
                Columns.AUDIO_CODECS_TO_DOWNLOAD,
                Columns.NOTIFICATION_ON_PAUSE,
                Columns.HTTP_401_EXTERNAL_LOCK
        };
    }

    @Override
    final Uri buildUri(String authority) {
        return buildSettingsUri(authority);
    }

    /**
     * Sends one SETTING_CHANGED broadcast carrying every changed bit, so receivers must test each
     * FLAGS bit rather than compare the whole value. Any failure is logged and rethrown as a
     * RuntimeException, so save() and persist() can throw unchecked.
     */
    private synchronized void broadcastChange(Context context, int flags)
    {
        if(flags==0)
            // Nothing changed so nothing to broadcast
            return;
        try
        {
            persistValues(context);
            // This runs before the broadcast, so a receiver that reacts to CELL_QUOTA_START
            // already finds the used-cellular counter at "0".
            if(FLAGS.CELL_QUOTA_START==(flags & FLAGS.CELL_QUOTA_START))
            {
                // we have a reset of the cellquotastart so reset the cell quota used key to 0
                RegistryInstance.getInstance(context.getContentResolver(), authority).set("cell_quota_used", "0");
            }

            // notify the listeners of the changes
            Bundle b = new Bundle();
            // The bundle's package entry carries the provider authority, the same string that
            // prefixes the action name.
            b.putString("com.briridor.virtuososdk.client.pckg",authority);
            b.putInt("flags", flags);
            CommonUtil.Broadcasts.sendBroadcast(
                    authority+ ".virtuoso.intent.action.SETTING_CHANGED",
                    b,
                    VirtuosoService.ServiceMessageReceiver.class,
                    VirtuosoContentBox.ClientMessageReceiver.class);

        }
        catch(Exception e)
        {
            CnCLogger.Log.e(Settings.class.getName(), "persist exception: ", e);
            throw new RuntimeException("persist exception: ", e);
        }
    }

    private synchronized ISettings commitChanges(Context context)
    {
        int flags = computeChangeFlags();
        broadcastChange(context, flags);

        return this;
    }

    /**
     * Builds the bitmask of settings whose pending value differs from the current one. The getters
     * read cache, so each pending entry is compared against the stored state, not against
     * other pending edits. If headroom and maximum storage both changed, the result is 0x1 | 0x2 =
     * 0x3. A result of 0 means nothing is broadcast.
     */
    private synchronized int computeChangeFlags()
    {
        int flags = 0;

        // The start date for data used for cellular downloads has changed (reset)
        if(values.containsKey(Columns.CELL_QUOTA_START))
        {

            Long cqs = values.getAsLong(Columns.CELL_QUOTA_START);
            if(cqs!=getCellularDataQuotaStart())
            {
                // change flag
                flags|=FLAGS.CELL_QUOTA_START;
            }
        }
        else
            values.remove(Columns.CELL_QUOTA_START);

        // The maximum storage space has changed
        if(values.containsKey(Columns.MAX_STORAGE))
        {
            Long max = values.getAsLong(Columns.MAX_STORAGE);
            if(max!=getMaxStorageAllowed())
            {
                // change flag
                flags|=FLAGS.MAX_STORAGE;
            }
        }
        else
            values.remove(Columns.MAX_STORAGE);

        // The maximum amount of cellular quota is changed
        if(values.containsKey(Columns.CELL_DATA_QUOTA))
        {
            Long cellQuota = values.getAsLong(Columns.CELL_DATA_QUOTA);
            if(cellQuota!=getCellularDataQuota())
            {
                flags|=FLAGS.CELL_DATA_QUOTA;
            }
        }
        else
            values.remove(Columns.CELL_DATA_QUOTA);

        // The destination path has changed
        if(values.containsKey(Columns.DESTINATION_PATH))
        {
            String destPath = values.getAsString(Columns.DESTINATION_PATH);
            if(!TextUtils.equals(destPath, getDestinationPath()))
            {
                flags|=FLAGS.DESTINATION_PATH;
            }
        }
        else
            values.remove(Columns.DESTINATION_PATH);

        // The headroom key has changed.
        if(values.containsKey(Columns.HEADROOM))
        {
            Long headroom = values.getAsLong(Columns.HEADROOM);
            long currentHeadroom = hasValues() ? cache.getAsLong(Columns.HEADROOM) : 1024;
            if(headroom!=currentHeadroom)
            {
                flags|=FLAGS.HEADROOM;
            }
        }
        else
            values.remove(Columns.HEADROOM);

        // The progress update time has changed.
        if(values.containsKey(Columns.PROGRESS_UPDATE_TIME))
        {
            long updateTime = values.getAsLong(Columns.PROGRESS_UPDATE_TIME);
            if(updateTime!=getProgressUpdateByTime())
            {
                flags |= FLAGS.PROGRESS_UPDATE_TIME;
            }
        }
        else
            values.remove(Columns.PROGRESS_UPDATE_TIME);

        // The progress update percent has changed.
        if(values.containsKey(Columns.PROGRESS_UPDATE_PERCENT))
        {
            long updatePercent = values.getAsInteger(Columns.PROGRESS_UPDATE_PERCENT);
            if(updatePercent!=getProgressUpdateByPercent())
            {
                flags |= FLAGS.PROGRESS_UPDATE_PERCENT;
            }
        }
        else
            values.remove(Columns.PROGRESS_UPDATE_PERCENT);

        // The progress update per segment has changed.
        if(values.containsKey(Columns.PROGRESS_UPDATE_SEGMENT))
        {
            long updateBySegment = values.getAsInteger(Columns.PROGRESS_UPDATE_SEGMENT);
            if(updateBySegment!=getProgressUpdatesPerSegment())
            {
                flags |= FLAGS.PROGRESS_UPDATE_SEGMENT;
            }
        }
        else
            values.remove(Columns.PROGRESS_UPDATE_SEGMENT);

        // The global headers have changed.
        if(values.containsKey(Columns.GLOBAL_HTTP_HEADERS))
        {
            String headers = values.getAsString(Columns.GLOBAL_HTTP_HEADERS);
            String origHeaders = cache.getAsString(Columns.GLOBAL_HTTP_HEADERS);
            // The headers are compared as strings with nulls treated as a distinct value: null
            // against null counts as unchanged, and null against any string counts as changed.
            // When they are unchanged, the pending entry is dropped.
            if((headers == null && origHeaders != null) || (headers != null && origHeaders == null) ||
                    (headers != null && origHeaders != null && !headers.equals(origHeaders)))
            {
                flags |= FLAGS.GLOBAL_HTTP_HEADERS;
            }
            else
            {
                values.remove(Columns.GLOBAL_HTTP_HEADERS);
            }
        }

        // The HTTP socket timeout has changed.
        if(values.containsKey(Columns.HTTP_SOCKET_TIMEOUT))
        {
            long socketTimeout = values.getAsLong(Columns.HTTP_SOCKET_TIMEOUT);
            if(socketTimeout!=getHTTPSocketTimeout())
            {
                flags |= FLAGS.HTTP_SOCKET_TIMEOUT;
            }
        }
        else
            values.remove(Columns.HTTP_SOCKET_TIMEOUT);

        // The HTTP connection timeout has changed
        if(values.containsKey(Columns.HTTP_CONNECTION_TIMEOUT))
        {
            long connTimeout = values.getAsLong(Columns.HTTP_CONNECTION_TIMEOUT);
            if(connTimeout!=getHTTPConnectionTimeout())
            {
                flags |= FLAGS.HTTP_CONNECTION_TIMEOUT;
            }
        }
        else
            values.remove(Columns.HTTP_CONNECTION_TIMEOUT);

        // Whether subscription assets can be auto deleted has changed
        if(values.containsKey(Columns.SUBSCRIPTIONS_CAN_AUTO_DELETE))
        {
            // Only a stored 1 counts as true, matching the getter.
            boolean canDelete = values.getAsInteger(Columns.SUBSCRIPTIONS_CAN_AUTO_DELETE) == 1;
            if(canDelete!=getCanAutoDeleteForSubscriptions())
            {
                flags |= FLAGS.SUBSCRIPTIONS_CAN_AUTO_DELETE;
            }
        }
        else
            values.remove(Columns.SUBSCRIPTIONS_CAN_AUTO_DELETE);

        if(values.containsKey(Columns.SUBSCRIPTIONS_MAX_EPISODES))
        {
            int max = values.getAsInteger(Columns.SUBSCRIPTIONS_MAX_EPISODES);
            if(max!=getMaxAssetsForSubscriptions())
            {
                flags |= FLAGS.SUBSCRIPTIONS_MAX_EPISODES;
            }
        }
        else
            values.remove(Columns.SUBSCRIPTIONS_MAX_EPISODES);

        if(values.containsKey(Columns.SUBSCRIPTIONS_MAX_BITRATE))
        {
            int max = values.getAsInteger(Columns.SUBSCRIPTIONS_MAX_BITRATE);
            if(max!=getMaxBitrateForSubscriptions())
            {
                flags |= FLAGS.SUBSCRIPTIONS_MAX_BITRATE;
            }
        }
        else values.remove(Columns.SUBSCRIPTIONS_MAX_BITRATE);

        if(values.containsKey(Columns.BATTERY_THRESHOLD))
        {
            Integer batteryThreshold = values.getAsInteger(Columns.BATTERY_THRESHOLD);
            if(!batteryThreshold.equals(cache.getAsInteger(Columns.BATTERY_THRESHOLD)))
                flags |= FLAGS.BATTERY_THRESHOLD;
        }
        else
            values.remove(Columns.BATTERY_THRESHOLD);

        if(values.containsKey(Columns.THROTTLE_DOWNLOAD))
        {
            Integer throttle = values.getAsInteger(Columns.THROTTLE_DOWNLOAD);
            if(!throttle.equals(cache.getAsInteger(Columns.THROTTLE_DOWNLOAD)))
            {
                flags |= FLAGS.THROTTLE_DOWNLOAD;
            }
        }
        else
            values.remove(Columns.THROTTLE_DOWNLOAD);

        if(values.containsKey(Columns.SEGMENTS_MAX_ERRORS))
        {
            Integer maxErrors = values.getAsInteger(Columns.SEGMENTS_MAX_ERRORS);
            if(!maxErrors.equals(cache.getAsInteger(Columns.SEGMENTS_MAX_ERRORS)))
            {
                flags |= FLAGS.SEGMENTS_MAX_ERRORS;
            }
        }
        else
            values.remove(Columns.SEGMENTS_MAX_ERRORS);

        if(values.containsKey(Columns.SEGMENT_ERROR_HTTP_CODE))
        {
            Integer errorVal = values.getAsInteger(Columns.SEGMENT_ERROR_HTTP_CODE);
            if(!errorVal.equals(cache.getAsInteger(Columns.SEGMENT_ERROR_HTTP_CODE)))
            {
                flags |= FLAGS.SEGMENT_ERROR_HTTP_CODE;
            }
        }
        else
            values.remove(Columns.SEGMENT_ERROR_HTTP_CODE);

        if(values.containsKey(Columns.ALWAYS_REQUEST_PERMISSION))
        {
            Integer don = values.getAsInteger(Columns.ALWAYS_REQUEST_PERMISSION);
            if(!don.equals(cache.getAsInteger(Columns.ALWAYS_REQUEST_PERMISSION)))
            {
                flags |= FLAGS.ALWAYS_REQUEST_PERMISSION;
            }
        }
        else
            values.remove(Columns.ALWAYS_REQUEST_PERMISSION);

        if(values.containsKey(Columns.MAX_DOWNLOAD_CONNECTIONS))
        {
            Integer maxConnections = values.getAsInteger(Columns.MAX_DOWNLOAD_CONNECTIONS);
            if(!maxConnections.equals(cache.getAsInteger(Columns.MAX_DOWNLOAD_CONNECTIONS)))
            {
                flags |= FLAGS.MAX_DOWNLOAD_CONNECTIONS;
            }
        }
        else
            values.remove(Columns.MAX_DOWNLOAD_CONNECTIONS);

        if(values.containsKey(Columns.AUDIO_CODECS_TO_DOWNLOAD))
        {
            String newCodecs = values.getAsString(Columns.AUDIO_CODECS_TO_DOWNLOAD);
            String oldCodecs = cache.getAsString(Columns.AUDIO_CODECS_TO_DOWNLOAD);

            // The setters here always store a non-null string, using "" for no codecs, so an empty
            // pending list compares unequal to any stored list.
            if(!newCodecs.equals(oldCodecs))
            {
                flags |= FLAGS.AUDIO_CODECS_TO_DOWNLOAD;
            }
        }
        else
            values.remove(Columns.AUDIO_CODECS_TO_DOWNLOAD);

        if(values.containsKey(Columns.NOTIFICATION_ON_PAUSE))
        {
            Integer newPause = values.getAsInteger(Columns.NOTIFICATION_ON_PAUSE);
            Integer oldPause = cache.getAsInteger(Columns.NOTIFICATION_ON_PAUSE);

            if(!newPause.equals(oldPause))
            {
                flags |= FLAGS.NOTIFICATION_ON_PAUSE;
            }
        }
        else
            values.remove(Columns.NOTIFICATION_ON_PAUSE);

        // As with the headers, an unchanged lock value is dropped from the pending values.
        if(values.containsKey(Columns.HTTP_401_EXTERNAL_LOCK))
        {
            Integer newValue = values.getAsInteger(Columns.HTTP_401_EXTERNAL_LOCK);
            Integer oldValue = cache.getAsInteger(Columns.HTTP_401_EXTERNAL_LOCK);

            if(!newValue.equals(oldValue))
            {
                flags |= FLAGS.HTTP_401_EXTERNAL_LOCK;
            }
            else
                values.remove(Columns.HTTP_401_EXTERNAL_LOCK);
        }

        return flags;
    }

    @Override
    final synchronized void reload()
    {
        // Delegates to refresh(), so both paths reload the same way.
        refresh();
    }

    @Override
    final synchronized void applyDefaults()
    {
        // Stored in seconds, not milliseconds: getTime() 1000000000000 ms becomes 1000000000. The
        // other defaults match the getters' fallbacks and the reset methods. For example, 5*1024L
        // is 5120 MB of storage and 50 is a 0.5 battery threshold. Defaults land in the pending
        // values only and are broadcast on save.
        values.put(Columns.CELL_QUOTA_START, new Date().getTime() / 1000);
        values.put(Columns.MAX_STORAGE, 5*1024L);
        values.put(Columns.BATTERY_THRESHOLD, 50);
        values.put(Columns.CELL_DATA_QUOTA, 100L);
        values.put(Columns.DESTINATION_PATH, "/");
        values.put(Columns.HEADROOM, 1024L);
        values.put(Columns.PROGRESS_UPDATE_TIME, 3000L);
        values.put(Columns.PROGRESS_UPDATE_PERCENT, 1);
        values.put(Columns.PROGRESS_UPDATE_SEGMENT, 10);
        values.putNull(Columns.GLOBAL_HTTP_HEADERS);
        values.put(Columns.HTTP_SOCKET_TIMEOUT, 30*1000);
        values.put(Columns.HTTP_CONNECTION_TIMEOUT, 60*1000);
        values.put(Columns.SUBSCRIPTIONS_CAN_AUTO_DELETE,1);
        values.put(Columns.SUBSCRIPTIONS_MAX_EPISODES, Integer.MAX_VALUE);
        values.put(Columns.SUBSCRIPTIONS_MAX_BITRATE, -1);
        values.put(Columns.THROTTLE_DOWNLOAD, 1);
        values.put(Columns.SEGMENTS_MAX_ERRORS, 0);
        values.put(Columns.SEGMENT_ERROR_HTTP_CODE, 200);
        values.put(Columns.ALWAYS_REQUEST_PERMISSION, 0);
        values.put(Columns.MAX_DOWNLOAD_CONNECTIONS, 0);
        values.put(Columns.AUDIO_CODECS_TO_DOWNLOAD, "");
        values.put(Columns.HTTP_401_EXTERNAL_LOCK, 0);
    }

    /**
     * Keys for progress update configuration.
     */
    public static final class ProgressConfig {
        private ProgressConfig(){}
        /**
         * Key for the time based progress update period.
         */
        public static final String PROGRESS_UPDATE_TIME = "virtuososdk.progressupdate.onMillisecond";

        /**
         * Key for the percent based progress update period.
         */
        public static final String PROGRESS_UPDATE_PERCENT = "virtuososdk.progressupdate.onPercent";

    }

    /**
     * @return a string array representing the audioCodecs. @see {@link ISettings#setAudioCodecsToDownload(String[])}
     */
    @Override
    public final String[] getAudioCodecsToDownload()
    {
        // Returns null, never an empty array, when nothing is stored or the stored list is "". For
        // example, "aac,ec-3" gives {"aac", "ec-3"}.
        String[] ret = null;
        if(hasValues())
        {
            // This reads cache, so codecs set but not yet stored there are not returned.
            String tmp = cache.getAsString(Columns.AUDIO_CODECS_TO_DOWNLOAD);
            if(!TextUtils.isEmpty(tmp))
            {
                ret = tmp.split(",");
            }
        }
        return ret;
    }

    /**
     * @return a boolean value for the alwaysRequestPermission setting
     */
    @Override
    public final synchronized boolean alwaysRequestPermission()
    {
        boolean ret = false;
        if(hasValues())
        {
            // Stored as 1 or 0. Any value other than 1 reads as false.
            int always = cache.getAsInteger(Columns.ALWAYS_REQUEST_PERMISSION);
            ret = (always == 1);
        }
        return ret;
    }

    /**
     * @return a boolean value for the regard authentication errors as withdrawal of proof of download permission flag
     */
    @Override
    public final boolean getAuthenticationErrorAsExternalLock()
    {
        // Returns false when nothing is loaded, and otherwise only when the stored value is 1.
        return hasValues() && cache.getAsInteger(Columns.HTTP_401_EXTERNAL_LOCK) == 1;
    }

    /**
     * @return the battery threshold (a percentage in the range 0.00 - 1.00).
     */
    @Override
    public final synchronized float getBatteryThreshold()
    {
        // The value is stored as a whole percentage. For example, 50 becomes 0.5f, and 0.5f is
        // also the fallback when nothing is loaded.
        float ret = 0.5f;
        if(hasValues())
        {
            int drain = cache.getAsInteger(Columns.BATTERY_THRESHOLD);
            ret = drain / 100f;
        }
        return ret;
    }

    @Override
    public final synchronized int getBatteryThresholdAsInt()
    {
        if(hasValues())
            return cache.getAsInteger(Columns.BATTERY_THRESHOLD);
        else
            return 50;
    }

    /**
     * @return <b>true</b> if subscription assets can be auto deleted if needed otherwise <b>false</b>
     */
    @Override
    public final synchronized boolean getCanAutoDeleteForSubscriptions()
    {
        // Defaults to true when nothing is loaded.
        return !hasValues() || cache.getAsInteger(Columns.SUBSCRIPTIONS_CAN_AUTO_DELETE) == 1;
    }

    /**
     * Gets current download cell quota.
     * @return the amount of the download cell quota.
     */
    @Override
    public final synchronized long getCellularDataQuota()
    {
        long ret = 100L;
        if(hasValues())
        {
            ret = cache.getAsLong(Columns.CELL_DATA_QUOTA);

        }
        return ret;
    }

    /**
     * @return the timestamp for when counting cellular consumption began.  This time is expressed in seconds since Jan 1 1970 UTC.
     */
    @Override
    public final synchronized long getCellularDataQuotaStart()
    {
        // The fallback is the current time in seconds, the same unit as the stored column.
        long ret = new Date().getTime()/1000;
        if(hasValues())
            ret=cache.getAsLong(Columns.CELL_QUOTA_START);
        return ret;
    }

    /**
     * Returns the current destination path on internal storage where file assets are stored.
     * @return the path (from Root) where files are installed.
     */
    @Override
    public final synchronized String getDestinationPath()
    {
        String ret = "/";
        if(hasValues())
        {
            ret = cache.getAsString(Columns.DESTINATION_PATH);
        }
        return ret;

    }

    /**
     * Returns the current value for download bandwidth throttling
     * @return the % of the network bandwidth that can be used when downloading
     */
    @Override
    public final synchronized int getDownloadThrottle()
    {
        int ret = 1;
        if(hasValues())
            ret = cache.getAsInteger(Columns.THROTTLE_DOWNLOAD);
        return ret;
    }

    /**
     * Retrieves any global HTTP headers assigned to download requests
     * @return a bundle containing all the headers. Its key set holds the header names and the values hold the header values
     */
    @Override
    public final synchronized Bundle getGlobalRequestHeaders()
    {
        // Returns null when nothing is loaded, no headers are stored, or the stored text is not
        // valid header JSON.
        Bundle b = null;
        if(hasValues())
            b = parseHeaders(cache.getAsString(Columns.GLOBAL_HTTP_HEADERS));
        return b;
    }

    /**
     * @return the HTTP connection timeout value (in milliseconds)
     */
    @Override
    public final synchronized int getHTTPConnectionTimeout()
    {
        int ret = 60*1000;
        if(hasValues())
            ret = cache.getAsInteger(Columns.HTTP_CONNECTION_TIMEOUT);
        return ret;
    }

    /**
     * @return the HTTP socket timeout value (in milliseconds)
     */
    @Override
    public final synchronized int getHTTPSocketTimeout()
    {
        int ret = 30*1000;
        if(hasValues())
            ret = cache.getAsInteger(Columns.HTTP_SOCKET_TIMEOUT);
        return ret;
    }

    /**
     * Returns the current headroom
     * @return the headroom in MB, at least 500.
     */
    @Override
    public final synchronized long getHeadroom()
    {
        // The returned value is never below 500. A stored value under 500 is replaced through
        // setHeadroom(500) and save(), so this getter can write pending values and trigger a
        // commit.
        long ret = 1024;
        if(hasValues())
            ret = cache.getAsLong(Columns.HEADROOM);
        if(ret < 500) {
            setHeadroom(500); // written here so that we don't get stuck in a less than 500 headroom
            save(); // once settings are persisted.
            ret = 500;
        }
        return ret;
    }

    /**
     * @return the maximum number of subscription assets allowed per-subscription.
     */
    @Override
    public final synchronized  int getMaxAssetsForSubscriptions()
    {
        int ret = Integer.MAX_VALUE;
        if(hasValues())
            ret = cache.getAsInteger(Columns.SUBSCRIPTIONS_MAX_EPISODES);
        return ret;
    }

    /**
     * @return the maximum average video bitrate for subscription assets that can be downloaded
     */
    @Override
    public final synchronized  int getMaxBitrateForSubscriptions()
    {
        int ret = -1;
        if(hasValues())
            ret = cache.getAsInteger(Columns.SUBSCRIPTIONS_MAX_BITRATE);
        return ret;
    }

    /**
     * @return the number of simultaneous concurrent download connections permitted
     */
    @Override
    public final int getMaxDownloadConnections()
    {
        int ret = 0;
        if(hasValues())
        {
            ret = cache.getAsInteger(Columns.MAX_DOWNLOAD_CONNECTIONS);
        }
        return ret;
    }

    /**
     * @return the maximum number of segment download errors permitted for an asset.
     */
    @Override
    public final synchronized int getMaxPermittedSegmentErrors()
    {
        int ret = 0;
        if(hasValues())
        {
            ret = cache.getAsInteger(Columns.SEGMENTS_MAX_ERRORS);
        }
        return ret;
    }

    /**
     * @return the current maximum permitted storage consumption (in MB)
     */
    @Override
    public final synchronized long getMaxStorageAllowed()
    {
        // 5*1024L is 5120 MB, the same default that applyDefaults writes.
        long ret = 5*1024L;
        if(hasValues())
            ret = cache.getAsLong(Columns.MAX_STORAGE);
        return ret;
    }

    /**
     * @return the currently set apportionment (in percent).
     * @see #setProgressUpdateByPercent(int)  for details
     */
    @Override
    public final synchronized int getProgressUpdateByPercent()
    {
        int ret = 1;
        if(hasValues())
        {
            ret = cache.getAsInteger(Columns.PROGRESS_UPDATE_PERCENT);
        }
        return ret;
    }

    /**
     * @return the currently set apportioned time  (in millisecond) at which progress updates are sent.
     * @see #setProgressUpdateByTime(long) for details
     */
    @Override
    public final synchronized long getProgressUpdateByTime()
    {
        long ret = 3*1000L;
        if(hasValues())
            ret = cache.getAsLong(Columns.PROGRESS_UPDATE_TIME);
        return ret;
    }

    /**
     * Returns the current value for throttling progress notifications by segments when downloading assets.
     * For more information, @see {@link #setProgressUpdatesPerSegment(int)}
     * @return the value for the assigned updates per segment, or 0 if notifications are throttled only by time and/or percent.
     */
    @Override
    public final synchronized int getProgressUpdatesPerSegment()
    {
        int ret = 10;
        if(hasValues())
            ret = cache.getAsInteger(Columns.PROGRESS_UPDATE_SEGMENT);
        return ret;
    }

    /** @return Whether notifications will be removed when the download is paused */
    @Override
    public final synchronized boolean getRemoveNotificationOnPause()
    {
        if(hasValues())
        {
            int pause = cache.getAsInteger(Columns.NOTIFICATION_ON_PAUSE);
            return pause == 1;
        }
        else
        {
            return false;
        }
    }

    /**
     * @return the HTTP response code used for errored segments.
     * Defaults to HTTP 200.
     */
    @Override
    public final int getSegmentErrorHttpCode()
    {
        // 200 is the fallback when nothing is loaded.
        int ret = 200;
        if(hasValues())
            ret = cache.getAsInteger(Columns.SEGMENT_ERROR_HTTP_CODE);
        return ret;
    }


    /**
     * Could be used to  persist the current settings.
     */
    @Override
    public final void persist()
    {
        // Same effect as save().
        save();
    }

    /**
     * Reloads the stored values.
     * @return an instance of this settings
     */
    @Override
    public final ISettings refresh()
    {
        // Reloads the stored values through reloadCache().
        reloadCache();
        return this;
    }

    /**
     * Resets to using the default values.  Call persist() or save() to enact these changes.
     * @return an instance of this settings
     */
    public final ISettings resetAll()
    {
        // Writes defaults to the pending values only. Nothing is broadcast until save().
        applyDefaults();
        // Not among the insert defaults, where the settings table's own default applies.
        resetRemoveNotificationOnPause();
        return this;
    }

    /**
     * Resets every setting to its default and stores the defaults at once.
     * @return an instance of this settings
     */
    public final ISettings reset()
    {
        resetAll();
        return save();
    }

    /**
     * Resets the audio codecs to download.  Calling persist or save will enact this change.
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetAudioCodecsToDownload() {
        // "" means no codecs. The getter returns null for it.
        values.put(Columns.AUDIO_CODECS_TO_DOWNLOAD, "");
        return this;
    }

    /**
     * Resets the battery threshold to its default.  Calling persist or save will enact this change.
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetBatteryThreshold() {
        return setBatteryThreshold(0.5f);
    }

    /**
     * Resets the can auto delete for subscriptions setting to its default of true.  Calling persist or save will enact this change.
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetCanAutoDeleteForSubscriptions()
    {
        return setCanAutoDeleteForSubscriptions(true);
    }

    /**
     * Resets the cellular data quota to its default.  Calling persist or save will enact this change.
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetCellularDataQuota() {
        return setCellularDataQuota(100L);
    }

    /**
     * Resets the start date for the cellular quota to now.  Calling persist or save will enact this change.
     * @return an instance of this settings
     */
    @Override
    public final synchronized ISettings resetCellularDataQuotaStart()
    {
        // On save, a start that differs from the stored one sets CELL_QUOTA_START, and the
        // used-cellular counter is reset to "0".
        values.put(Columns.CELL_QUOTA_START, new Date().getTime() / 1000);
        return this;
    }

    /**
     * Resets the download directory to its default.  Calling persist or save will enact this change.
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetDestinationPath() {
        return setDestinationPath("/");
    }

    /**
     * Removes the current set of global headers
     * @return an instance of the settings
     */
    @Override
    public final synchronized ISettings resetGlobalRequestHeaders()
    {
        // A null entry makes getGlobalRequestHeaders return null once stored.
        values.putNull(Columns.GLOBAL_HTTP_HEADERS);
        return this;
    }

    /**
     * Resets the HTTP connection timeout to its default.  Calling persist or save will enact this change
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetHTTPConnectionTimeout() {
        return setHTTPConnectionTimeout(60*1000);
    }

    /**
     * Resets the HTTP socket timeout to its default.  Calling persist or save will enact this change
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetHTTPSocketTimeout() {
        return setHTTPSocketTimeout(30*1000);
    }

    /**
     * Resets the headroom to its default.  Calling persist or save will enact this change
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetHeadroom() {
        return setHeadroom(1024L);
    }

    /**
     * Resets the subscription episode limit to its default.  Calling persist or save will enact this change
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetMaxAssetsForSubscriptions() {
        return setMaxAssetsForSubscriptions(Integer.MAX_VALUE);
    }

    /**
     * Resets the subscription bitrate limit to its default.  Calling persist or save will enact this change
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetMaxBitrateForSubscriptions() {
        return setMaxBitrateForSubscriptions(-1);
    }

    /**
     * Resets max download connections to its default.  Calling persist or save will enact this change.
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetMaxDownloadConnections()
    {
        return setMaxDownloadConnections(0);
    }

    /**
     * Resets the maximum storage consumption to its default.  Calling persist or save will enact this change.
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetMaxStorageAllowed() {
        return setMaxStorageAllowed(5*1024L);
    }

    /**
     * Resets the percent frequency of progress updates to its default.  Calling persist or save will enact this change.
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetProgressUpdateByPercent() {
        return setProgressUpdateByPercent(1);
    }

    /**
     * Resets the time frequency of progress updates to its default.  Calling persist or save will enact this change.
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetProgressUpdateByTime() {
        return setProgressUpdateByTime(3*1000L);
    }

    /**
     * Resets the per segment progress update value to its default.
     * @return an instance of this settings
     */
    @Override
    public final ISettings resetProgressUpdatesPerSegment() {
        return setProgressUpdatesPerSegment(10);
    }

    /**
     * Clears the remove notification on pause setting
     * @return an instance of this settings
     */
    @Override
    public final synchronized ISettings resetRemoveNotificationOnPause()
    {
        // 0 keeps notifications on pause, and the getter reports false.
        values.put(Columns.NOTIFICATION_ON_PAUSE, 0);
        return this;
    }

    /**
     * Commits the pending changes and broadcasts which settings have changed.
     * @return an instance of this settings
     */
    @Override
    public final ISettings save()
    {
        // Uses context, not a caller context, so save() needs no arguments.
        commitChanges(context);

        return this;
    }

    /**
     * @return set the always request permission setting on the value of this object
     */
    @Override
    public final synchronized ISettings setAlwaysRequestPermission(boolean permission)
    {
        // Stored as 1 or 0, and the getter treats only 1 as true.
        int codeBool = permission? 1 : 0;
        values.put(Columns.ALWAYS_REQUEST_PERMISSION, codeBool);
        return this;
    }

    /**
     * @return set the audio encodings (codecs, etc.) that should be downloaded with video.
     */
    @Override
    public final ISettings setAudioCodecsToDownload(String[] codecs) {
        // A null or empty array stores "". For example, {"aac", "ec-3"} is stored as "aac,ec-3". A
        // name that contains a comma is read back as two entries.
        String val = "";
        if(codecs != null && codecs.length > 0)
        {
            val = TextUtils.join(",", codecs);
        }
        values.put(Columns.AUDIO_CODECS_TO_DOWNLOAD, val);
        return this;
    }

    /**
     * @return set this setting object to regard authentication errors as a withdrawal of proof of download permission.
     */
    @Override
    public final ISettings setAuthenticationErrorAsExternalLock(boolean lock)
    {
        // Stored as 1 or 0, and the getter treats only 1 as set.
        int codeBool = lock? 1: 0;
        values.put(Columns.HTTP_401_EXTERNAL_LOCK, codeBool);
        return this;
    }

    /**
     * Sets the battery threshold.
     *
     * The value is stored as a whole number percentage (truncated). Values less than zero (0) will be set to zero and
     * values less than .01 are stored as zero.
     *
     * @param percent A value in the range of (0 - 1.0)
     * @return an instance of this settings.
     */
    @Override
    public final synchronized ISettings setBatteryThreshold(float percent)
    {
        if(percent < 0)
            percent = 0;
        // Negatives become 0 and anything below 0.01 becomes 0. Otherwise the value is truncated:
        // 0.555f becomes 55 and 1.0f becomes 100. Values above 1.0 are not capped, so 1.5f is
        // stored as 150.
        int roundPerCent = percent < 0.01 ? 0 : (int) (100 * percent);
        values.put(Columns.BATTERY_THRESHOLD, roundPerCent);
        return this;
    }

    /**
     * Assigns if subscription assets can be considered for automatic deletion
     * @param canDelete
     * @return an instance of this settings.
     */
    @Override
    public final synchronized ISettings setCanAutoDeleteForSubscriptions(boolean canDelete)
    {
        // Stored as 1 or 0, and the getter treats only 1 as true.
        int codeBool = canDelete? 1: 0;
        values.put(Columns.SUBSCRIPTIONS_CAN_AUTO_DELETE, codeBool);
        return this;
    }

    /**
     * Sets maximum allowed download cellular traffic in MB.  Negative values are stored as -1.
     *
     * @param quota The cellular data quota value, in megabytes.
     * @return An Settings instance representing these settings.
     */
    @Override
    public final synchronized ISettings setCellularDataQuota(long quota)
    {
        // Every negative quota collapses to -1. For example, -5 is stored as -1.
        if(quota < 0)
            quota = -1;
        values.put(Columns.CELL_DATA_QUOTA, quota);
        return  this;
    }

    /**
     * Sets the destination path (from Root) for download assets on internal storage.
     * @param relPath Relative path from root to install assets at.
     * @return An ISettings instance representing these settings.
     */
    @Override
    public final synchronized ISettings setDestinationPath(String relPath)
    {
        // Stored exactly as passed, with no check of the path.
        values.put(Columns.DESTINATION_PATH, relPath);
        return this;
    }

    /**
     * Sets the download throttling value for download bandwidth, kept in the range 1 - 100.
     * @param percentBandwidth  percentage of network bandwidth to assign to download data transfer.
     * @return An ISettings instance representing these settings.
     */
    public final synchronized ISettings setDownloadThrottle(int percentBandwidth)
    {
        // The value is clamped to 1..100: 0 or -3 becomes 1, and 250 becomes 100.
        if(percentBandwidth <= 0)
            percentBandwidth = 1;
        else if(percentBandwidth > 100)
            percentBandwidth = 100;

        values.put(Columns.THROTTLE_DOWNLOAD,percentBandwidth);
        return this;
    }

    /**
     * Sets HTTP request headers to be appended to every download request
     * @param headers
     * @return An ISettings instance representing these settings.
     */
    @Override
    public final ISettings setGlobalRequestHeaders(Bundle headers)
    {
        // Serialized as {"headers":[{"Name":"Value"},...]}, with each name and value escaped by
        // JSONObject.quote. For example, X-A=1 gives {"headers":[{"X-A":"1"}]}. Entries whose
        // value is empty, or not a String, are skipped. A null or empty bundle stores null. A
        // non-empty bundle whose values are all skipped stores {"headers":[]}.
        synchronized (this)
        {
            String s = null;
            if (headers != null)
            {
                Set<String> keys = headers.keySet();
                StringBuilder sb = new StringBuilder();
                boolean isFirst = true;
                if (!keys.isEmpty()) {
                    sb.append("{\"headers\":[");
                }
                for (String keyName : keys) {
                    String value = headers.getString(keyName);
                    if (!TextUtils.isEmpty(value)) {
                        if (!isFirst)
                            sb.append(",");
                        isFirst = false;
                        sb.append("{");
                        sb.append(JSONObject.quote(keyName));
                        sb.append(":");
                        sb.append(JSONObject.quote(value));
                        sb.append("}");
                    }
                }
                if (sb.length()>0) {
                    sb.append("]}");
                    s = sb.toString();
                }
            }
            values.put(Columns.GLOBAL_HTTP_HEADERS, s);
        }
        return this;
    }

    //parse a JSON string value for headers into bundle
    private static Bundle parseHeaders(String value)
    {
        // Reverses setGlobalRequestHeaders. Every object in the array is merged into one bundle,
        // so a repeated name keeps the last value. Empty values are skipped. Input that is empty,
        // malformed, or lacks a "headers" array yields null.
        Bundle res = null;
        if (TextUtils.isEmpty(value) == false)
        {
            try
            {
                JSONObject jb = new JSONObject(value);
                JSONArray array = jb.getJSONArray("headers");
                Bundle parsed = new Bundle();
                for (int i=0; i< array.length(); i++)
                {
                    JSONObject h = array.getJSONObject(i);
                    for (Iterator<String> it = h.keys();it.hasNext();)
                    {
                       String key = it.next();
                       String value1 = h.optString(key);
                       if (TextUtils.isEmpty(value1) == false)
                       {
                           parsed.putString(key, value1);
                       }
                    }
                }
                res = parsed;

            }
            catch(JSONException ex)
            {
                CnCLogger.Log.e(Settings.class.getName(), "Invalid JSON header object",ex);
            }
        }
        return res;
    }

    /**
     * Explicitly set the  HTTP connection timeout in milliseconds.  Values &lt; 0 are replaced by the default.
     * The default is 60 seconds.
     * @param httpConnectionTimeout The connection timeout in milliseconds.
     * @return An ISettings instance representing these settings.
     */
    @Override
    public final synchronized ISettings setHTTPConnectionTimeout(int httpConnectionTimeout)
    {
        // Only negatives are replaced with 60000. A timeout of 0 is stored as given.
        if(httpConnectionTimeout < 0)
            httpConnectionTimeout = 60*1000;
        values.put(Columns.HTTP_CONNECTION_TIMEOUT, httpConnectionTimeout);
        return this;
    }

    /**
     * Explicitly set the HTTP response timeout in milliseconds.  Values &lt; 0 are replaced by the default.
     * The default is 30 seconds.
     * @param httpSocketTimeout The response timeout in milliseconds.
     * @return An ISettings instance representing these settings.
     */
    @Override
    public final synchronized ISettings setHTTPSocketTimeout(int httpSocketTimeout)
    {
        // Only negatives are replaced with 30000. A timeout of 0 is stored as given.
        if(httpSocketTimeout < 0)
            httpSocketTimeout = 30*1000;
        values.put(Columns.HTTP_SOCKET_TIMEOUT, httpSocketTimeout);
        return this;
    }

    /**
     * Explicitly set the free space headroom in MB required for download.
     * The value that will be stored will be a minimum of 500MB.
     * @param headroom The headroom amount, in megabytes.
     * @return An ISettings instance representing these settings.
     */
    @Override
    public final synchronized ISettings setHeadroom(long headroom)
    {
        // For example, 100 is stored as 500, while 800 is kept.
        if(headroom < 500)
            headroom = 500;
        values.put(Columns.HEADROOM, headroom);
        return this;
    }

    /**
     * Sets the maximum amount of assets that can be downloaded per subscription
     * <p>The default is Integer.MAX_VALUE (no limit)</p><br>
     * <p>Values of 0 or less are stored as Integer.MAX_VALUE.</p>
     * @param max Maximum amount of subscription episodes allowed per subscription
     * @return an instance of this settings.
     */
    @Override
    public final synchronized ISettings setMaxAssetsForSubscriptions(int max)
    {
        // 0 and negatives both mean no limit, stored as Integer.MAX_VALUE.
        if(max<=0)
            max= Integer.MAX_VALUE;
        values.put(Columns.SUBSCRIPTIONS_MAX_EPISODES, max);
        return this;
    }

    /**
     * Sets the maximum "average" bitrate that can be used when downloading subscription assets.
     * <p>The default is -1 (no limit)</p><br>
     * @param maxPermittedBitrate Maximum "average" video bitrate.
     * @return an instance of this settings.
     */
    @Override
    public final synchronized ISettings setMaxBitrateForSubscriptions(int maxPermittedBitrate)
    {
        // Every negative bitrate collapses to -1, the no-limit default.
        if(maxPermittedBitrate<0)
            maxPermittedBitrate= -1;
        values.put(Columns.SUBSCRIPTIONS_MAX_BITRATE, maxPermittedBitrate);
        return this;
    }

    /**
     * @return set the max download connections setting on the value of this object.
     */
    @Override
    public final ISettings setMaxDownloadConnections(int maxDownloadConnections)
    {
        // Stored as given with no range check. 0 is the default.
        values.put(Columns.MAX_DOWNLOAD_CONNECTIONS, maxDownloadConnections);
        return this;
    }

    /**
     * Sets the number of errored segments that can occur in an asset before the asset is considered to be failed. Defaults to zero (0).
     * Negative values are stored as zero.
     * @param errors
     * @return an instance of this settings
     */
    @Override
    public final synchronized ISettings setMaxPermittedSegmentErrors(int errors)
    {
        // For example, -2 is stored as 0.
        if(errors<0)
            errors = 0;
        values.put(Columns.SEGMENTS_MAX_ERRORS, errors);
        return this;
    }

    /**
     * Explicitly set the maximum storage of managed downloads in MB.
     * @param maxStorage The max storage, in megabytes.
     * @return An Settings instance representing these settings.
     */
    @Override
    public final synchronized ISettings setMaxStorageAllowed(long maxStorage)
    {
        // Every negative collapses to -1.
        if(maxStorage < 0)
            maxStorage = -1;
        values.put(Columns.MAX_STORAGE, maxStorage);
        return this;
    }

    /**
     * Sets percentage (in integer format) of video download completion at which each progress notification should be generated (and sent).<br/>
     * For example: a value of 1 would generate progress notifications for every 1% of completed download, while a value of 20 would generate
     * notifications for every 20% of download completion.
     * @param percent Percentage after which to periodically send a progress notification.  Values of 0 or less are stored as 1.
     * @return an Settings instance representing these settings.
     */
    @Override
    public final synchronized ISettings setProgressUpdateByPercent(int percent)
    {
        // For example, 0 or -4 is stored as 1.
        if(percent <= 0)
            percent = 1;
        values.put(Columns.PROGRESS_UPDATE_PERCENT, percent);
        return this;
    }

    /**
     * Explicitly set the time interval (in milliseconds) after which to send a progress notification.
     * This value defaults to 3000 millisecond (3 seconds) but can be set to any value 1000 or greater - values less
     * than 1000 will result in the default of 3000 being used instead.
     * @param time The maximum time, in milliseconds, between successive progress notification emissions.
     * @return an Settings instance representing these settings.
     */
    @Override
    public final synchronized ISettings setProgressUpdateByTime(long time)
    {
        // A value under 1000 falls back to 3000, not to 1000. For example, 999 is stored as 3000
        // and 1000 is kept.
        if(time < 1000)
            time = 3000;
        values.put(Columns.PROGRESS_UPDATE_TIME, time);
        return this;
    }

    /**
     * Sets an integer value that represents how many segments should be downloaded before progress notifications should be generated (and broadcast).
     * <p>
     * For example: a value of 10 would send progress notifications after 10 segments have downloaded, 20 when 20 segments have downloaded, and so on.
     * This value defaults to 10.  Negative values are stored as 0.
     * @param data The number of segments which can download before the percent or time based thresholds are evaluated. Use 0 (zero) for no segmented progress filtering.
     * @return an ISettings instance representing these settings.
     */
    @Override
    public final synchronized ISettings setProgressUpdatesPerSegment(int data)
    {
        // For example, -1 is stored as 0. Zero turns off segment-based filtering.
        if(data < 0)
            data = 0;
        values.put(Columns.PROGRESS_UPDATE_SEGMENT, data);
        return this;
    }

    /**
     * Set whether notifications will be removed when the download is paused.
     * @param val Whether to remove the notification on pause
     * @return The settings object
     */
    @Override
    public final synchronized ISettings setRemoveNotificationOnPause(boolean val)
    {
        values.put(Columns.NOTIFICATION_ON_PAUSE, val ? 1 : 0);
        return this;
    }

    /**
     * Sets the HTTP code used for failed segment downloads.  Defaults to HTTP 200 (OK).
     * @param errorCode
     * @return an instance of this settings
     */
    @Override
    public final ISettings setSegmentErrorHttpCode(int errorCode)
    {
        // Stored as given with no range check.
        values.put(Columns.SEGMENT_ERROR_HTTP_CODE, errorCode);
        return this;
    }

}
