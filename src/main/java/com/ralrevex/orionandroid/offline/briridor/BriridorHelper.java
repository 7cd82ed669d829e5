/*
 * Turns download-engine records into IQueuedAsset items for the app's offline queue. It reads them
 * from the engine's asset-manager cursors, from IAsset metadata or from notification intents. The
 * app-side data of each asset is stored as JSON in the record's description or metadata. Gson
 * parses that JSON into a QueuedAsset, which then fills its remaining fields from the cursor or
 * the IAsset. Lookups by id try active assets first and then expired ones. Cursor-taking fill
 * methods close the cursor, and the class also builds the engine notification, names status codes
 * and reports an SDK version string.
 */
package com.ralrevex.orionandroid.offline.briridor;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import by.istin.android.xcore.utils.CursorUtils;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.offline.OfflineQueueState;
import com.ralrevex.orionandroid.offline.model.QueuedAsset;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;
import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IAssetManager;
import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.client.Virtuoso;
import com.briridor.virtuososdk.interfaces.toolkit.Event;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public final class BriridorHelper {

    /**
     * Columns requested by both cursor queries here; "description" must stay in the list because
     * parseQueuedAsset reads the serialized QueuedAsset from it.
     */
    public static final String DB_PROJECTION[] = {"_id", "contentType", "subContentType", "uuid", "assetUrl",
            "assetId", "mimeType", "bitrate", "audio_bitrate", "hlsFragmentCount", "hlsFragmentCompletedCount",
            "targetDuration", "hlsdownloadEncryptionKeys", "contentLength", "creationTime", "modifyTime",
            "completeTime", "httpStatusCode", "filePath", "errorType", "errorCount", "queuePosition", "autoCreated",
            "subscribed", "feedUuid", "eap", "ead", "description", "startWindow", "endWindow", "firstPlayTime",
            "customHeaders", "currentSize", "expectedSize", "playlist"};

    private BriridorHelper() {

    }

    /**
     * Queries the main asset table first and the expired store only when that finds nothing.
     * Returns a cursor already on its first row, or null. The caller owns the cursor and must
     * close it, as getQueuedAssetById does in its finally block.
     */
    private static Cursor findCursorByAssetId(String assetId, IAssetManager manager) {
        Cursor cursor = manager.getCursor(DB_PROJECTION, "assetId = ?",
                new String[] {assetId});
        if (CursorUtils.isEmpty(cursor)) {
            CursorUtils.close(cursor);
            cursor = manager.getExpired().getCursor(DB_PROJECTION,
                    "assetId = ?", new String[] {assetId});
            if (CursorUtils.isEmpty(cursor)) {
                CursorUtils.close(cursor);
                return null;
            }
        }
        if (cursor.moveToFirst()) {
            return cursor;
        }
        CursorUtils.close(cursor);
        return null;
    }

    /**
     * Null when the description column is null; otherwise Gson builds a QueuedAsset from that
     * JSON, and the caller fills the engine-side fields.
     */
    private static QueuedAsset parseQueuedAsset(Cursor cursor) {
        String stringAsset = CursorUtils.getString("description", cursor);
        return stringAsset == null ? null : new Gson().fromJson(stringAsset, QueuedAsset.class);
    }

    /**
     * Posts on the "OfflineNotificationChannel" id, which must match a registered channel for the
     * notification to show on Android 8.0 and later.
     */
    public static Notification buildNotificationForBriridor(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "OfflineNotificationChannel");
        builder.setContentTitle(context.getString(R.string.BRANDED_APPLICATION_TITLE));
        builder.setContentText(context.getString(R.string.OV_ENGINE_IS_WORKING));
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(true);
        // Uses the status-bar drawable when UiUtil.hasL() is true, otherwise the app icon.
        builder.setSmallIcon(UiUtil.hasL() ? R.drawable.ic_status_bar : R.drawable.ic_app_icon);
        return builder.build();
    }

    /**
     * Maps codes 0 to 6 to names, for example 2 gives "PAUSED"; any other value, such as -1 or 7,
     * gives "UNKNOWN_STATE".
     */
    public static String convertEngineStatus(int engineStatus) {
        switch (engineStatus) {
            case 0:
                return "DOWNLOADING";
            case 1:
                return "IDLE";
            case 2:
                return "PAUSED";
            case 3:
                return "DISABLED";
            case 4:
                return "BLOCKED";
            case 5:
                return "ERROR";
            case 6:
                return "AUTH_FAILURE";
            default:
                return "UNKNOWN_STATE";
        }
    }

    /**
     * A "notification_file" IAsset extra is parsed from its metadata JSON; otherwise a
     * "notification_event" Event is looked up by asset id through a new Virtuoso instance. No
     * extras, or neither extra present, gives null.
     */
    public static IQueuedAsset convertFromIntent(Intent intent, Context context) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }

        IAsset iAsset = (IAsset) bundle.getParcelable("notification_file");
        if (iAsset == null) {
            Event event = (Event) bundle.getParcelable("notification_event");
            if (event == null) {
                return null;
            }

            // Searches active and then expired records and builds the item with the WithoutState
            // variant.
            return BriridorHelper.getQueuedAssetByIdWithoutState(
                    event.assetId(),
                    new Virtuoso(context).getAssetManager()
            );
        } else {
            String json = iAsset.getMetadata();
            QueuedAsset asset = new Gson().fromJson(json, QueuedAsset.class);
            // Gson returns null for null or empty metadata, so the item is completed from the
            // IAsset only when parsing produced one.
            if (asset != null) {
                asset.initDataFromAsset(iAsset);
            }

            return asset;
        }
    }

    @Nullable
    public static IQueuedAsset createAssetItemFromCursor(Cursor cursor) {
        QueuedAsset queuedAsset = parseQueuedAsset(cursor);
        if (queuedAsset != null) {
            queuedAsset.initDataFromBriridorCursor(cursor);
        }

        return queuedAsset;
    }

    @Nullable
    public static IQueuedAsset createAssetItemFromCursorWithoutState(Cursor cursor) {
        QueuedAsset queuedAsset = parseQueuedAsset(cursor);
        if (queuedAsset != null) {
            queuedAsset.initDataFromBriridorCursor(cursor, emptyState -> Boolean.FALSE);
        }

        return queuedAsset;
    }

    @Nullable
    public static IQueuedAsset createAssetItemFromIdentifer(IIdentifier idnetifier) {
        if (!(idnetifier instanceof IAsset)) {
            return null;
        }
        IAsset asset = (IAsset) idnetifier;
        String metadata = asset.getMetadata();
        if (StringUtil.isEmpty(metadata)) {
            return null;
        }
        if (metadata.contains("mUuid")) {
            QueuedAsset queuedAsset = JsonHelper.stringToObject(QueuedAsset.class, metadata);
            if (queuedAsset != null) {
                queuedAsset.initDataFromIAsset(asset);
                return queuedAsset;
            }
        } else {
            IQueuedAsset item = IOfflineManager.Impl.get().getAssetProvider().getAssetByAssetId(asset.getAssetId());
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * Adds one item per row that parses, then sorts the whole list, including entries held before
     * the call, by IQueuedAsset's natural order. The finally block closes the cursor on every
     * path, including an empty one. A null cursor leaves the list unchanged.
     */
    public static void fillListFromCursorAndClose(List<IQueuedAsset> result, Cursor assetCursor) {
        if (assetCursor == null) {
            return;
        }
        try {
            if (!assetCursor.moveToFirst()) {
                return;
            }
            do {
                IQueuedAsset queuedAsset = createAssetItemFromCursor(assetCursor);
                if (queuedAsset != null) {
                    result.add(queuedAsset);
                }
            } while (assetCursor.moveToNext());
            Collections.sort(result);
        } finally {
            CursorUtils.close(assetCursor);
        }
    }

    /**
     * Adds at most one item by the same "mUuid" rule as createAssetItemFromIdentifer, parsing with
     * Gson directly and without sorting.
     */
    public static void fillListFromIAsset(Collection<IQueuedAsset> result, IIdentifier idnetifier) {
        if (!(idnetifier instanceof IAsset)) {
            return;
        }
        IAsset asset = (IAsset) idnetifier;
        String metadata = asset.getMetadata();
        if (StringUtil.isEmpty(metadata)) {
            return;
        }
        if (metadata.contains("mUuid")) {
            QueuedAsset queuedAsset = new Gson().fromJson(metadata, QueuedAsset.class);
            if (queuedAsset != null) {
                queuedAsset.initDataFromIAsset(asset);
                result.add(queuedAsset);
            }
        } else {
            IQueuedAsset item = IOfflineManager.Impl.get().getAssetProvider().getAssetByAssetId(asset.getAssetId());
            if (item != null) {
                result.add(item);
            }
        }
    }

    /**
     * Like fillListFromCursorAndClose, but keeps only items whose state StateMatcher.isNotFinished
     * accepts, and does not sort.
     */
    public static void fillNotFinishedFromCursorAndClose(Collection<IQueuedAsset> returnCollection, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            do {
                IQueuedAsset asset = createAssetItemFromCursor(cursor);
                if (asset != null) {
                    if (OfflineQueueState.StateMatcher.isNotFinished(asset.getState())) {
                        returnCollection.add(asset);
                    }
                }
            } while (cursor.moveToNext());
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Joins the Major, Minor and Patch fields of an embedded JSON constant with dots; any
     * exception yields an empty string.
     */
    public static String getBriridorVersion() {
        String result = "";
        try {
            JSONObject json = new JSONObject("{  \"Major\":3,  \"Minor\":14,  \"Patch\":27,  \"PreReleaseTag\":\"\",  \"PreReleaseTagWithDash\":\"\",  \"PreReleaseLabel\":\"\",  \"PreReleaseNumber\":\"\",  \"BuildMetaData\":\"\",  \"BuildMetaDataPadded\":\"\",  \"FullBuildMetaData\":\"Branch.master.Sha.86ef85e94117353f3896f4c0eb2ba7508033e6b8\",  \"MajorMinorPatch\":\"3.14.27\",  \"SemVer\":\"3.14.27\",  \"LegacySemVer\":\"3.14.27\",  \"LegacySemVerPadded\":\"3.14.27\",  \"AssemblySemVer\":\"3.14.27.0\",  \"FullSemVer\":\"3.14.27\",  \"InformationalVersion\":\"3.14.27+Branch.master.Sha.86ef85e94117353f3896f4c0eb2ba7508033e6b8\",  \"BranchName\":\"master\",  \"Sha\":\"86ef85e94117353f3896f4c0eb2ba7508033e6b8\",  \"NuGetVersionV2\":\"3.14.27\",  \"NuGetVersion\":\"3.14.27\",  \"CommitsSinceVersionSource\":0,  \"CommitsSinceVersionSourcePadded\":\"0000\",  \"CommitDate\":\"2019-06-28\"}");
            result = StringUtil.joinAll(".", null, null,
                    new Object[]{json.optString("Major", ""),
                    json.optString("Minor", ""),
                    json.optString("Patch", "")}
            );
        } catch (Exception e) {
            result = "";
        }

        return result;
    }

    @Nullable
    public static IQueuedAsset getQueuedAssetById(String assetId, IAssetManager assetManager) {
        Cursor cursor = null;
        try {
            cursor = findCursorByAssetId(assetId, assetManager);
            if (cursor == null) {
                return null;
            }
            return createAssetItemFromCursor(cursor);
        } finally {
            CursorUtils.close(cursor);
        }
    }

    @Nullable
    public static IQueuedAsset getQueuedAssetByIdWithoutState(String assetId, IAssetManager assetManager) {
        Cursor cursor = null;
        try {
            cursor = findCursorByAssetId(assetId, assetManager);
            if (cursor == null) {
                return null;
            }
            return createAssetItemFromCursorWithoutState(cursor);
        } finally {
            CursorUtils.close(cursor);
        }
    }

}
