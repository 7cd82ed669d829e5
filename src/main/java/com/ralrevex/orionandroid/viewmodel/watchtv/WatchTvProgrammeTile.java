/*
 * Builds immutable programme tiles for the guide, either from a cursor row of listing data or from
 * a watch TV item, always through ProgrammeTileValue.Builder. Both paths set the live flag with
 * TimeRangeCheckerKt.isLive and ask the IListingReplayRule whether to show the replay icon. Both
 * resolve the title the same way: the adult title first, then the no-data text for an empty title.
 * Cursor rows flagged "ie" become no-data tiles that keep their times, while a null cursor or an
 * empty id gives the shared placeholderTile. The resource strings are read once when the class
 * loads, so IResourceDependencies must be resolvable through Koin by then.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.recordings.BookingStatus;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;
import com.ralrevex.orionandroid.tracking.utils.TimeRangeCheckerKt;
import com.ralrevex.orionandroid.viewmodel.player.TimeIndicationFormatter;

import kotlin.Lazy;

import org.apache.commons.lang3.time.FastDateFormat;
import org.koin.java.KoinJavaComponent;

/**
 * Immutable tile (ProgrammeTileValue) built from either a cursor row or a watch TV item. Titles fall back
 * to resource strings.
 */
abstract class WatchTvProgrammeTile implements IProgrammeTile {
    /**
     * Lazy injection; getValue resolves the dependency on first use, in the static field
     * initializers below.
     */
    private static Lazy<IResourceDependencies> resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);
    // Shared builder reused for empty time slots
    static Builder placeholderBuilder = new ProgrammeTileValue.Builder().setId("").setStartTime(0L).setEndTime(0L).setTimeText("").setLive(false).setDisplayReplayIcon(false).setRecordingStatus(BookingStatus.NONE.toString()).setHasReminder(false);
    /**
     * Returned for a null cursor or an empty id; unlike placeholderBuilder, its title is the empty
     * string.
     */
    static WatchTvProgrammeTile placeholderTile = new ProgrammeTileValue.Builder().setId("").setTitle("").setStartTime(0L).setEndTime(0L).setTimeText("").setLive(false).setDisplayReplayIcon(false).setRecordingStatus(BookingStatus.NONE.toString()).setHasReminder(false).build();
    /**
     * Both strings are final and fixed at class load, so later changes to the resources are not
     * seen by tiles.
     */
    private static final String noDataTimeFrame = resourceDependencies.getValue().getTvGuideNoDataTimeFrame();
    private static final String adultTitle = resourceDependencies.getValue().getAdultTitle();

    static {
        // Static initializers run in textual order, so noDataTimeFrame is already set here;
        // setting this title in placeholderBuilder's own initializer would have stored null.
        placeholderBuilder.setTitle(noDataTimeFrame);
    }

    static WatchTvProgrammeTile fromCursor(CursorModel cursor, IListingReplayRule listingReplayRule) {
        if (cursor == null) {
            return placeholderTile;
        }

        // The "ie" flag is checked before the id, so such rows never reach the id or placeholder
        // checks.
        final boolean isIe = cursor.getBoolean("ie");

        Long endTime = cursor.getLong("e");
        Long startTime = cursor.getLong("s");

        // Only the second component of the formatter's result is used, as the tile's time text.
        String time = new TimeIndicationFormatter().formatAiringDate(startTime, endTime, 0).second;

        // Uses a fresh builder with the placeholder defaults and sets the times, live flag and time
        // text. The id is "" and the title is the no-data text.
        if (isIe) {
            return new ProgrammeTileValue.Builder()
                    .setId("")
                    .setTitle(noDataTimeFrame)
                    .setDisplayReplayIcon(false)
                    .setRecordingStatus(BookingStatus.NONE.toString())
                    .setHasReminder(false)
                    .setStartTime(startTime)
                    .setEndTime(endTime)
                    .setLive(TimeRangeCheckerKt.isLive(startTime, endTime))
                    .setTimeText(time)
                    .build();

        }
        // The id is read only for rows without the "ie" flag.
        String id = cursor.getAsString("i");

        if (StringUtil.isEmpty(id)) {
            // The shared placeholder has start and end times of 0, so this row's times are
            // dropped.
            return placeholderTile;
        }

        boolean isAdult = cursor.getBoolean("a");
        String title = cursor.getAsString("t");
        boolean isRepeatable = cursor.getAsBoolean("r");
        final boolean stationReplayTvEnabled = cursor.getAsBoolean("replayTvEnabled");
        final Long stationReplayTvAvailability = cursor.getAsLong("replayTvAvailability");
        final Long stationStartoverTvAvailability = cursor.getAsLong("startoverAvailability");
        final Long stationReplayTvVodDuration = cursor.getAsLong("replayTvVosdalAvailability");
        // "" is passed as the default, and an empty status is passed as false in the first
        // argument of the replay rule below.
        final String recordingStatus = CursorUtils.getString("recording_status", cursor, "");

        // The first argument tells the rule whether the listing has any recording status.
        final boolean displayReplayIcon = listingReplayRule.displayReplayIcon(StringUtil.isNotEmpty(recordingStatus),
                stationReplayTvEnabled,
                isRepeatable,
                startTime,
                endTime,
                stationReplayTvAvailability,
                stationStartoverTvAvailability,
                stationReplayTvVodDuration);

        // The recording status is stored exactly as read, including "".
        return new ProgrammeTileValue.Builder()
                .setId(id)
                .setTitle(resolveTitle(isAdult, title))
                .setStartTime(startTime)
                .setEndTime(endTime)
                .setTimeText(time)
                .setLive(TimeRangeCheckerKt.isLive(startTime, endTime))
                .setDisplayReplayIcon(displayReplayIcon)
                .setRecordingStatus(recordingStatus)
                .setHasReminder(cursor.getAsBoolean("has_reminder"))
                .build();
    }

    /**
     * Unlike fromCursor, this path never returns the placeholder: a null listing id becomes "" and
     * a full tile is still built. The time text is the start and end times run through the given
     * formatter and joined by " - ", for example "20:00 - 21:30" for an "HH:mm" pattern. A null or
     * empty recording status is stored as "".
     */
    public static WatchTvProgrammeTile fromWatchTvItem(IWatchTvModel.IWatchTvItem watchTvItem, FastDateFormat fastDateFormat, IListingReplayRule listingReplayRule) {

        final String recordingStatus = watchTvItem.getRecordingStatus();

        final boolean displayReplayIcon = listingReplayRule.displayReplayIcon(StringUtil.isNotEmpty(recordingStatus),
                watchTvItem.getStationReplayTvEnabled(),
                watchTvItem.isRepeatable(),
                watchTvItem.getStartTime(),
                watchTvItem.getEndTime(),
                watchTvItem.getStationReplayTvAvailability(),
                watchTvItem.getStationStartOverAvailability(),
                watchTvItem.getStationReplayTvVosdalAvailability());

        return new ProgrammeTileValue.Builder()
                .setId(watchTvItem.getListingIdAsString() == null ? "" : watchTvItem.getListingIdAsString())
                .setTitle(resolveTitle(watchTvItem.isAdult(), watchTvItem.getCurrentProgramTitle()))
                .setStartTime(watchTvItem.getStartTime())
                .setEndTime(watchTvItem.getEndTime())
                .setTimeText(fastDateFormat.format(watchTvItem.getStartTime()) + " - " + fastDateFormat.format(watchTvItem.getEndTime()))
                .setLive(TimeRangeCheckerKt.isLive(watchTvItem.getStartTime(), watchTvItem.getEndTime()))
                .setDisplayReplayIcon(displayReplayIcon)
                .setRecordingStatus(StringUtil.isNotEmpty(recordingStatus) ? recordingStatus : "")
                .setHasReminder(watchTvItem.isHasReminder())
                .build();
    }

    /**
     * The adult flag wins over the title. For example, isAdult true with title "News" gives the
     * adult title, and isAdult false with title "" gives the no-data text.
     */
    private static String resolveTitle(boolean isAdult, String title) {
        if (isAdult) {
            return adultTitle;
        } else if (StringUtil.isEmpty(title)) {
            return noDataTimeFrame;
        } else {
            return title;
        }
    }

    /**
     * Implemented by ProgrammeTileValue.Builder; each setter returns the builder, so calls can be
     * chained before build.
     */
    abstract static class Builder {
        abstract Builder setTitle(String title);

        abstract Builder setEndTime(long endTime);

        abstract Builder setDisplayReplayIcon(boolean displayReplayIcon);

        abstract Builder setStartTime(long startTime);

        abstract Builder setId(String id);

        abstract Builder setLive(boolean live);

        abstract WatchTvProgrammeTile build();

        abstract Builder setRecordingStatus(String recordingStatus);

        abstract Builder setHasReminder(boolean hasReminder);

        abstract Builder setTimeText(String timeText);
    }
}
