/*
 * Resolves the URL of the thumbnail list for one piece of content. resolveThumbnailServiceUrl
 * checks its input and picks a playout session mode. Then, by session type, it asks the matching
 * session info service to load and store session info and takes that response's thumbnail URL.
 * When the service returns null, it falls back to the THUMBNAIL_SERVICE_URL column stored locally,
 * queried through ContentProvider. execute only wraps the same call so the class can run as an
 * executable.
 */
package com.ralrevex.orionandroid.viewmodel.video.preview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.model.playout.PlayoutSessionMode;
import com.ralrevex.orionandroid.viewmodel.listing.ListingSessionInfo;
import com.ralrevex.orionandroid.viewmodel.listing.ListingSessionInfoService;
import com.ralrevex.orionandroid.viewmodel.mediaitem.MediaItemSessionInfo;
import com.ralrevex.orionandroid.viewmodel.mediaitem.MediaItemSessionInfoService;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingSessionInfoResponse;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingSessionInfoService;
import com.ralrevex.orionandroid.viewmodel.sessioninfo.SessionInfoResponse;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.NdvrRecordingSessionInfo;

final class ThumbnailServiceUrlExecutable extends BaseExecutable {
    private final String mContentId;
    private final int mSessionType;
    /**
     * Must be non-null, because its toString is read at the start of resolving.
     */
    private final VideoAssetType mAssetType;
    private final boolean mIsOffline;

    ThumbnailServiceUrlExecutable(String pContentId, int pSessionType, @NonNull VideoAssetType pAssetType, boolean pIsOffline) {
        mContentId = pContentId;
        mSessionType = pSessionType;
        mAssetType = pAssetType;
        mIsOffline = pIsOffline;
    }

    /**
     * Offline wins over isOboUser: offline gives OFFLINE whatever the flag is, online with the
     * flag gives ONLINE, and online without it gives LIMITED.
     */
    private static PlayoutSessionMode modeFor(boolean isOboUser, boolean isOffline) {
        if (isOffline) {
            return PlayoutSessionMode.OFFLINE;
        } else if (isOboUser) {
            return PlayoutSessionMode.ONLINE;
        } else {
            return PlayoutSessionMode.LIMITED;
        }
    }

    @Override
    public Object execute() throws Exception {
        return resolveThumbnailServiceUrl();
    }

    public String resolveThumbnailServiceUrl() throws Exception {
        final String assetType = mAssetType.toString();
        HorizonConfig horizonConfig = HorizonConfig.getInstance();
        // Empty asset type text, an empty content id or a non-back-office config throws
        // IllegalArgumentException rather than returning an empty URL.
        if (StringUtil.isEmpty(assetType) || StringUtil.isEmpty(mContentId) || !horizonConfig.isBackOffice()) {
            throw new IllegalArgumentException();
        }
        final String thumbnailServiceUrl;
        // The mode is used in the listing and media item lookups only; the recording lookup
        // ignores it.
        final PlayoutSessionMode mode = modeFor(horizonConfig.isOboUser(), mIsOffline);
        // Session types: 1 listing, 4 media item, 5 recording.
        switch (mSessionType) {
            case 1:
                // The loadAndStore response wins; only a null response falls back to the stored
                // value, which may itself be null.
                SessionInfoResponse listingSessionInfoResponse = new ListingSessionInfoService(mContentId, assetType, mode).loadAndStore();
                thumbnailServiceUrl = listingSessionInfoResponse != null ? listingSessionInfoResponse.getThumbnailServiceUrl() : getListingThumbnailUrl(mContentId, mode);
                break;
            case 4:
                SessionInfoResponse mediaItemSessionInfoResponse = new MediaItemSessionInfoService(mContentId, assetType, mode).loadAndStore();
                thumbnailServiceUrl = mediaItemSessionInfoResponse != null? mediaItemSessionInfoResponse.getThumbnailServiceUrl() : getMediaItemThumbnailUrl(mContentId, mode);
                break;
            case 5:
                NdvrRecordingSessionInfoResponse ndvrRecordingSessionInfoResponse = new NdvrRecordingSessionInfoService(mContentId, assetType).loadAndStore();
                thumbnailServiceUrl = ndvrRecordingSessionInfoResponse != null? ndvrRecordingSessionInfoResponse.getThumbnailServiceUrl() : getNdvrThumbnailUrl(mContentId);
                break;
            default:
                // Any other session type gives an empty string, which PreviewModelExecutable
                // treats as no URL and answers with an empty model.
                thumbnailServiceUrl = "";
        }
        return thumbnailServiceUrl;
    }

    @Nullable
    private static String getListingThumbnailUrl(String pContentId, PlayoutSessionMode pMode) {
        CursorModel thumbnailsUrlCursor = null;
        try {
            final String where = "LISTING_ID = ? AND PLAYOUT_SESSION_MODE = ?";

            thumbnailsUrlCursor = ContentProvider
                    .core()
                    .table(ListingSessionInfo.TABLE)
                    .projection("THUMBNAIL_SERVICE_URL")
                    .where(where).whereArgs(pContentId, pMode.getMode()).cursor();

            return thumbnailsUrlCursor == null ? null
                    : thumbnailsUrlCursor.getAsString("THUMBNAIL_SERVICE_URL");
        } finally {
            CursorUtils.close(thumbnailsUrlCursor);
        }
    }

    @Nullable
    private static String getMediaItemThumbnailUrl(String pContentId, PlayoutSessionMode pMode) {
        CursorModel thumbnailsUrlCursor = null;
        try {
            final String where = "MEDIAITEM_ID = ? AND PLAYOUT_SESSION_MODE = ?";

            thumbnailsUrlCursor = ContentProvider
                    .core()
                    .table(MediaItemSessionInfo.TABLE)
                    .projection("THUMBNAIL_SERVICE_URL")
                    .where(where).whereArgs(pContentId, pMode.getMode()).cursor();

            return thumbnailsUrlCursor == null ? null
                    : thumbnailsUrlCursor.getAsString("THUMBNAIL_SERVICE_URL");
        } finally {
            CursorUtils.close(thumbnailsUrlCursor);
        }
    }

    @Nullable
    private static String getNdvrThumbnailUrl(String pContentId) {
        CursorModel thumbnailsUrlCursor = null;
        try {
            final String where = "RECORDING_ID = ?";

            thumbnailsUrlCursor = ContentProvider
                    .core()
                    .table(NdvrRecordingSessionInfo.TABLE)
                    .projection("THUMBNAIL_SERVICE_URL")
                    .where(where).whereArgs(pContentId).cursor();

            return thumbnailsUrlCursor == null ? null
                    : thumbnailsUrlCursor.getAsString("THUMBNAIL_SERVICE_URL");
        } finally {
            CursorUtils.close(thumbnailsUrlCursor);
        }
    }

}
