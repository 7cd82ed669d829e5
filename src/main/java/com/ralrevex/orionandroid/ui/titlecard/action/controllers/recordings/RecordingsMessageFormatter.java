/*
 * Builds the notification text for a recording action from a numeric message code and the item's
 * title, season and episode. The NdvrRecordingButtonDetails overload converts its input with
 * NdvrRecordingButtonDetailsMapper and delegates to the DvrNotificationDetails overload. That
 * overload picks three string resources by code, chooses the most detailed template the data
 * supports, formats it and normalises the whitespace. It reads strings through ContextHolder and
 * the episode-number threshold from HorizonConfig, so both must be available when it runs.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.DvrNotificationDetails;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingButtonDetails;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingButtonDetailsMapper;

public final class RecordingsMessageFormatter {

    /**
     * The mapping runs before the code is checked, so the mapper is called even for codes that end
     * up producing an empty string.
     */
    public static String formatMessage(int messageCode, NdvrRecordingButtonDetails ndvrButtonDetails) {
        return formatMessage(messageCode, NdvrRecordingButtonDetailsMapper.mapToDvrNotificationModel(ndvrButtonDetails));
    }

    public static String formatMessage(int messageCode, DvrNotificationDetails notificationDetails) {
        String scheduledMessage;
        String scheduledNoSeasonMessage;
        String scheduledNoSeasonNoEpisodeMessage;

        // Each handled code loads three variants of one message: with season and episode, with
        // episode only, and with title only. The variables keep their scheduled names whatever the
        // code, and codes 6 and 7 share the same strings.
        switch (messageCode) {
            case 24:
                scheduledMessage = ContextHolder.get().getString(R.string.LDVR_OFFLINE_MESSAGE_RECORDING_SCHEDULED);
                scheduledNoSeasonMessage = ContextHolder.get().getString(R.string.LDVR_OFFLINE_MESSAGE_RECORDING_SCHEDULED_NO_SEASON);
                scheduledNoSeasonNoEpisodeMessage = ContextHolder.get().getString(R.string.LDVR_OFFLINE_MESSAGE_RECORDING_SCHEDULED_NO_SEASON_NO_EPISODE);
                break;
            case 2:
                scheduledMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_RECORDING_SCHEDULED);
                scheduledNoSeasonMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_RECORDING_SCHEDULED_NO_SEASON);
                scheduledNoSeasonNoEpisodeMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_RECORDING_SCHEDULED_NO_SEASON_NO_EPISODE);
                break;
            case 3:
                scheduledMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_NOW_RECORDING);
                scheduledNoSeasonMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_NOW_RECORDING_NO_SEASON);
                scheduledNoSeasonNoEpisodeMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_NOW_RECORDING_NO_SEASON_NO_EPISODE);
                break;
            case 25:
                scheduledMessage = ContextHolder.get().getString(R.string.LDVR_OFFLINE_MESSAGE_NOW_RECORDING);
                scheduledNoSeasonMessage = ContextHolder.get().getString(R.string.LDVR_OFFLINE_MESSAGE_NOW_RECORDING_NO_SEASON);
                scheduledNoSeasonNoEpisodeMessage = ContextHolder.get().getString(R.string.LDVR_OFFLINE_MESSAGE_NOW_RECORDING_NO_SEASON_NO_EPISODE);
                break;
            case 5:
                scheduledMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_RECORDING_CANCELLED_TEXT);
                scheduledNoSeasonMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_RECORDING_CANCELLED_TEXT_NO_SEASON);
                scheduledNoSeasonNoEpisodeMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_RECORDING_CANCELLED_TEXT_NO_SEASON_NO_EPISODE);
                break;
            case 8:
                scheduledMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_RECORDING_DELETED_TEXT);
                scheduledNoSeasonMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_RECORDING_DELETED_TEXT_NO_SEASON);
                scheduledNoSeasonNoEpisodeMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_RECORDING_DELETED_TEXT_NO_SEASON_NO_EPISODE);
                break;
            case 6:
            case 7:
                scheduledMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_RECORDING_STOPPED_TEXT);
                scheduledNoSeasonMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_RECORDING_STOPPED_TEXT_NO_SEASON);
                scheduledNoSeasonNoEpisodeMessage = ContextHolder.get().getString(R.string.NDVR_MESSAGE_RECORDING_STOPPED_TEXT_NO_SEASON_NO_EPISODE);
                break;
            // Unlisted codes return an empty string before notificationDetails is read, so no
            // other resources or configuration are touched.
            default:
                return "";
        }

        // Titles that StringUtil.isEmpty rejects are replaced by an empty string before
        // formatting.
        String title = notificationDetails.getTitle();
        if (StringUtil.isEmpty(title)) {
            title = "";
        }

        // A null threshold removes the upper limit; otherwise an episode number must be strictly
        // below it to be shown.
        Integer threshold = HorizonConfig.getInstance().getCq5().getEpisodeNumberThreshold();
        Long seasonNumber = notificationDetails.getSeasonNumber();
        Long episodeNumber = notificationDetails.getEpisodeNumber();

        boolean hasValidSeasonNumber = seasonNumber != null && seasonNumber > 0;
        // Example: with threshold 1000, episode 999 is valid but 1000 or 1200 is not; zero,
        // negative and null episode numbers are never valid, whatever the threshold.
        boolean hasValidEpisodeNumber = episodeNumber != null && episodeNumber > 0 && (threshold == null || threshold > episodeNumber);

        String resultMsg;
        // A season is never shown on its own: season 3 with an invalid episode falls through to
        // the title-only template, while season 0 with episode 5 uses the episode-only template.
        // With a title, season 2, episode 5 and no threshold, the full template receives "2" and
        // "5".
        if (StringUtil.isNotEmpty(title)) {
            if (hasValidSeasonNumber && hasValidEpisodeNumber) {
                resultMsg = String.format(scheduledMessage, title, String.valueOf(seasonNumber), String.valueOf(episodeNumber));
            } else if (hasValidEpisodeNumber) {
                resultMsg = String.format(scheduledNoSeasonMessage, title, String.valueOf(episodeNumber));
            } else {
                resultMsg = String.format(scheduledNoSeasonNoEpisodeMessage, title);
            }
        } else {
            // Without a title, the title-only template is formatted with the empty title, and
            // season and episode are ignored.
            resultMsg = String.format(scheduledNoSeasonNoEpisodeMessage, title);
        }

        // collapse whitespace runs and drop spaces left before periods
        return StringUtil.isNotEmpty(resultMsg) ? resultMsg.replaceAll("\\s+", " ")
                .replaceAll(" \\.", ".") : resultMsg;
    }
}
