/*
 * Builds the title string used for content tracking from a title card's details. The constructor
 * copies station, start and end times, titles and a lowercased media type from the model, and
 * decides once whether the content is live. getContentTitle then picks one format: the station
 * title for live content, "station/title/startTime" for scheduled content, "show/episode" for
 * episodes, or the display title alone. With a null model every field stays null or false, so
 * getContentTitle falls through to the last branch and returns null.
 */
package com.ralrevex.orionandroid.tracking;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.tracking.model.IContentTitle;
import com.ralrevex.orionandroid.tracking.utils.TimeRangeCheckerKt;

public final class ContentTitle implements IContentTitle {

    private String stationTitle;
    private String mediaType;
    private String displayTitle;
    private String secondaryTitle;
    private Long endTime;
    private Long startTime;
    private boolean live;

    public ContentTitle(final ITitleCardDetailsModel model) {
        if (model != null) {
            stationTitle = model.getStationTitle();
            startTime = model.getStartTime();
            endTime = model.getEndTime();
            // hasEndTime reads endTime, so endTime must be assigned first; the short-circuit means
            // isLive is only called when endTime is non-null and positive.
            live = hasEndTime() && TimeRangeCheckerKt.isLive(startTime, endTime);
            // The media group title replaces the title only when the channel title is empty and
            // the media group title is not.
            displayTitle = StringUtil.isEmpty(model.getChannelTitle())
                    && !StringUtil.isEmpty(model.getMediaGroupTitle())
                    ? model.getMediaGroupTitle()
                    : model.getTitle();
            // Stored lowercased so it can be compared with the lowercased EPISODE value in
            // getContentTitle; an empty media type becomes "".
            mediaType = StringUtil.isEmpty(model.getMediaType()) ? "" : model.getMediaType().toString().toLowerCase();
            secondaryTitle = model.getSecondaryTitle();
        }
    }

    @Nullable
    private static String combineTitles(final String first, final String second) {
        // For example ("A","B") gives "A/B" and ("A","") gives "A"; an empty first title gives
        // null even when the second is set.
        if (!StringUtil.isEmpty(first) && !StringUtil.isEmpty(second)) {
            return String.format("%s/%s", first, second);
        } else if (!StringUtil.isEmpty(first)) {
            return first;
        }
        return null;
    }

    private boolean hasEndTime() {
        return endTime != null && endTime > 0;
    }

    @Nullable
    @Override
    public String getContentTitle() {
        if (live) {
            //contentTitle -> stationTitle
            return stationTitle;
        } else if (hasEndTime()) {
            //contentTitle -> stationTitle/title/startTime
            String programTitle = startTime == null || StringUtil.isEmpty(displayTitle) ? "" : String.format("%s/%s", displayTitle, TimeFormatUtils.getBaseReportingFormat().format(startTime));
            return combineTitles(stationTitle, programTitle);
        }

        if (MediaType.EPISODE.value().toLowerCase().equals(mediaType)) {
            //contentTitle -> showTitle/episodeTitle
            return combineTitles(displayTitle, secondaryTitle);
        } else {
            //contentTitle -> mediaTitle
            return combineTitles(displayTitle, null);
        }
    }

    @Override
    public String getTitle() {
        return displayTitle;
    }
}
