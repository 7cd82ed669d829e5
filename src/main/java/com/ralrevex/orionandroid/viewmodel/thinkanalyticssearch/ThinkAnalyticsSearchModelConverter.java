/*
 * Builds one IThinkAnalyticsSearchResultModel from the cursor's current row, column by column. The
 * caller positions the cursor and calls convert once per row. Text columns are copied as they are.
 * The content source is stored as text and turned back into an Integer. Boolean columns go through
 * CursorUtils.getBoolean.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch;

import android.database.Cursor;

import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IThinkAnalyticsSearchResultModel;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.ThinkAnalyticsSearchResultModel;
import com.ralrevex.orionandroid.xcore.impl.model.RecentSearch;

/**
 * Reads a stored recent search (a row of RecentSearch) back into a search result. The table keeps
 * no entitlement, so a recent search counts as entitled.
 */
public final class ThinkAnalyticsSearchModelConverter {

    /**
     * The class has only static methods, so it is never instantiated.
     */
    private ThinkAnalyticsSearchModelConverter() {
    }

    /**
     * The cursor is neither moved nor closed here; both stay with the caller.
     */
    public static IThinkAnalyticsSearchResultModel convert(Cursor cursor) {
        // Some reads pass an extra value to CursorUtils: -1 for the availability times, 0 for
        // duration and counts, and empty text for recording status, entitlement state and series
        // type. The offer price stays as stored text and is not parsed.
        return ThinkAnalyticsSearchResultModel.builder()
                .setEventId(CursorUtils.getString(RecentSearch.EVENT_ID, cursor))
                .setContentSource(parseIntOrNull(CursorUtils.getString(RecentSearch.CONTENT_SOURCE, cursor)))
                .setName(CursorUtils.getString(RecentSearch.NAME, cursor))
                .setStationId(CursorUtils.getString(RecentSearch.STATION_ID, cursor))
                .setStationServiceId(CursorUtils.getString(RecentSearch.STATION_SERVICE_ID, cursor))
                .setCurrency(CursorUtils.getString(RecentSearch.CURRENCY, cursor))
                .setAssociatedPicture(CursorUtils.getString(RecentSearch.ASSOCIATED_PICTURE, cursor))
                .setAvailabilityStart(CursorUtils.getLong(RecentSearch.AVAILABILITY_START, cursor, -1))
                .setAvailabilityEnd(CursorUtils.getLong(RecentSearch.AVAILABILITY_END, cursor, -1))
                .setDurationInSeconds(CursorUtils.getInt(RecentSearch.DURATION_IN_SECOND, cursor, 0))
                .setEpisodeNumber(CursorUtils.getString(RecentSearch.EPISODE_NUMBER, cursor))
                .setNumberOfEpisodes(CursorUtils.getInt(RecentSearch.NUMBER_OF_EPISODES, cursor, 0))
                .setSeasonCount(CursorUtils.getInt(RecentSearch.SEASON_COUNT, cursor, 0))
                .setOfferPrice(CursorUtils.getString(RecentSearch.OFFER_PRICE, cursor))
                .setProviderName(CursorUtils.getString(RecentSearch.PROVIDER_NAME, cursor))
                .setCollapseSeries(CursorUtils.getBoolean(RecentSearch.COLLAPSE_SERIES, cursor))
                .setChannelName(CursorUtils.getString(RecentSearch.CHANNEL_NAME, cursor))
                .setChannelNameAvailable(CursorUtils.getBoolean(RecentSearch.CHANNEL_NAME_AVAILABLE, cursor))
                .setRecordingStatus(CursorUtils.getString(RecentSearch.RECORDING_STATUS, cursor, ""))
                .setRentalPeriod(CursorUtils.getString(RecentSearch.RENTAL_PERIOD, cursor))
                .setReplay(CursorUtils.getBoolean(RecentSearch.REPLAY, cursor))
                .setTitleId(CursorUtils.getString(RecentSearch.TITLE_ID, cursor))
                .setSeriesId(CursorUtils.getString(RecentSearch.SERIES_ID, cursor))
                .setSeasonNumber(CursorUtils.getString(RecentSearch.SEASON_NUMBER, cursor))
                .setSeriesExists(CursorUtils.getBoolean(RecentSearch.SERIES_EXIST, cursor))
                .setProductEntitlementState(CursorUtils.getString(RecentSearch.PRODUCT_ENTITLEMENT_STATE, cursor, ""))
                .setProductEntitlementEnd(CursorUtils.getString(RecentSearch.PRODUCT_ENTITLEMENT_END, cursor))
                .setParentSeriesId(CursorUtils.getString(RecentSearch.PARENT_SERIES_ID, cursor))
                .setSeriesType(CursorUtils.getString(RecentSearch.SERIES_TYPE, cursor, ""))
                .setLive(CursorUtils.getBoolean(RecentSearch.LIVE, cursor))
                .setEntitled(true)
                .build();
    }

    /**
     * "12" gives 12. Null gives null, and "" or " 12" also give null, because Integer.valueOf does
     * not trim and throws NumberFormatException for them.
     */
    private static Integer parseIntOrNull(String value) {
        try {
            return value == null ? null : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
