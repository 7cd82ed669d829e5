/*
 * Builds PlayerParams for starting playback from title-card playback data, a saved item or a
 * trailer. Each method picks a numeric player type together with the id that goes with it: 0 with
 * a station id, 1 or 3 with a listing id, 5 with the ndvr recording id, 6 with the local recording
 * id, and 4 or other values with the media item id. The methods taking IPlaybackRawData log an
 * IllegalStateException through CrashSender and return null when the chosen id is empty.
 * getTrailerParams returns null when the trailer has no video stream.
 */
package com.ralrevex.orionandroid.ui.titlecard.formatter;

import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.CrashSender;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IPlaybackRawData;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;
import com.ralrevex.orionandroid.viewmodel.player.ItemDescription;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.trailer.ITrailer;

public class PlaybackFormatter {

    public PlayerParams getMainParams(IPlaybackRawData playbackData, int playbackMode) {
        // Starts at offset 0.
        return getMainParams(playbackData, playbackMode, 0);
    }

    public PlayerParams getMainParams(IPlaybackRawData playbackData, int playbackMode, long position) {
        Long startTime = playbackData.getStartTime();
        Long endTime = playbackData.getEndTime();
        Long serverTime = IServerTime.Impl.get().getServerTime();

        // Live requires both bounds and strict ordering, while past needs only an end time before
        // server time. With start 100 and end 200, a server time of 150 is live, but 200 is
        // neither live nor past.
        boolean isLive = startTime != null && endTime != null && startTime < serverTime && endTime > serverTime;
        boolean isPast = endTime != null && endTime < serverTime;
        VideoAssetType videoAssetType = HorizonConfig.getInstance().getVideoAssetType();
        int type;
        String id;

        // Branches are tried in order: live (ndvr, then ldvr, then station), then replay, then any
        // local recording id, then a past ndvr recording, and finally the media item.
        if (isLive) {
            if (playbackData.isNdvrRecording()) {
                type = 5;
                id = playbackData.getNdvrRecordingId();
            } else if (playbackData.isLdvrRecording()) {
                type = 6;
                id = playbackData.getLocalRecordingId();
            } else {
                type = 0;
                id = playbackData.getStationId();
            }
        } else if (playbackData.isHasReplay()) {
            type = 1;
            id = playbackData.getListingIdAsString();
        } else if(!StringUtil.isEmpty(playbackData.getLocalRecordingId())){
            type = 6;
            id = playbackData.getLocalRecordingId();
        } else if (IPermissionManager.Impl.get().hasPermissions("ndvr") && isPast && !StringUtil.isEmpty(playbackData.getNdvrRecordingId())) {
            type = 5;
            id = playbackData.getNdvrRecordingId();
        } else {
            type = 4;
            id = playbackData.getMediaItemIdAsString();
        }
        // A single check after the branches catches an empty id from any of them, logging the time
        // flags and the playback data as JSON.
        if (StringUtil.isEmpty(id)) {
            String message = String.format("Error state: playbackMode:%s isLive:%s isPast:%s playbackData:%s", playbackMode,
                    isLive, isPast, IGsonFactory.Impl.get().getInstance().toJson(playbackData));
            CrashSender.logException(new IllegalStateException(message));

            return null;
        }

        return PlayerParams.builder()
                .setId(id)
                .setType(type)
                .setMode(playbackMode)
                .setAssetType(videoAssetType)
                .setOffset(position)
                .setCpeId(playbackData.getCpeId())
                .build();
    }

    /**
     * The caller picks the type, and the switch only maps it to an id without any time check.
     * Types not listed, including 4, use the media item id, and playerType is passed through
     * unchanged.
     */
    public PlayerParams getMainParams(IPlaybackRawData playbackData, int playbackMode, long position, int playerType) {
        VideoAssetType videoAssetType = HorizonConfig.getInstance().getVideoAssetType();
        String id;

        switch (playerType) {
            case 1:
                id = playbackData.getListingIdAsString();
                break;
            case 0:
                id = playbackData.getStationId();
                break;
            case 3:
                id = playbackData.getListingIdAsString();
                break;
            case 5:
                id = playbackData.getNdvrRecordingId();
                break;
            case 6:
                id = playbackData.getLocalRecordingId();
                break;
            default:
                id = playbackData.getMediaItemIdAsString();
                break;
        }
        if (StringUtil.isEmpty(id)) {
            String message = String.format("Error state: playbackMode:%s playbackData:%s", playbackMode,
                                           IGsonFactory.Impl.get().getInstance().toJson(playbackData));
            CrashSender.logException(new IllegalStateException(message));

            return null;
        }

        return PlayerParams.builder()
                .setId(id)
                .setType(playerType)
                .setMode(playbackMode)
                .setAssetType(videoAssetType)
                .setOffset(position)
                .setCpeId(playbackData.getCpeId())
                .build();
    }

    /**
     * Checks replay, then local recording, then cpe id, then ndvr recording, then falls back to
     * the media item. Mode is always 1 and no empty-id check is made here.
     */
    public PlayerParams getMainParams(ISavedModel.ISavedItem savedItem) {
        VideoAssetType videoAssetType = HorizonConfig.getInstance().getVideoAssetType();
        int type;
        String id;

        if (savedItem.isReplay()) {
            type = 1;
            id = savedItem.getListingId();
        } else if (StringUtil.isNotEmpty(savedItem.getLdvrRecordingId())) {
            type = 6;
            id = savedItem.getLdvrRecordingId();
        } else if (StringUtil.isNotEmpty(savedItem.getCpeId())) {
            // A cpe id without replay or local recording yields type 6 with an empty id, carrying
            // the ndvr recording id inside the item description and setting no asset type.
            return PlayerParams.builder()
                    .setId("")
                    .setItemDescription(new ItemDescription("", "", "", "", savedItem.getNdvrRecordingId(), ""))
                    .setType(6)
                    .setMode(1)
                    .setCpeId(savedItem.getCpeId())
                    .build();
        } else if (StringUtil.isNotEmpty(savedItem.getNdvrRecordingId())) {
            type = 5;
            id = savedItem.getNdvrRecordingId();
        } else {
            type = 4;
            id = savedItem.getMediaItemId();
        }

        return PlayerParams.builder()
                .setId(id)
                .setType(type)
                .setAssetType(videoAssetType)
                .setMode(1)
                .setIsOffline(false)
                .setCpeId(savedItem.getCpeId())
                .build();
    }

    /**
     * Trailers always use type 4 and mode 0 with the trailer's own id.
     */
    public PlayerParams getTrailerParams(ITrailer trailer) {
        if (StringUtil.isEmpty(trailer.getVideoStream())) {
            return null;
        }

        return PlayerParams.builder()
                .setId(trailer.getId())
                .setType(4)
                .setAssetType(HorizonConfig.getInstance().getVideoAssetType())
                .setMode(0)
                .build();
    }

}
