/*
 * Builds the Conviva metadata model for a live listing from the local content provider. execute
 * runs a raw SQL query on the Listing table keyed by the listing id. If that query yields no rows,
 * it closes that cursor and runs a shorter query on the Channel table with the same id. Each
 * create method reads the first row and lets buildBaseConvivaModel fill the shared fields. It then
 * sets the listing-specific ones and closes its cursor in a finally block.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import android.net.Uri;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class ListingConvivaExecutable extends BaseConvivaExecutable<IListingConvivaModel> {

    /**
     * Id used as the only where argument for both the listing query and the channel fallback
     * query.
     */
    private final String listingId;

    public ListingConvivaExecutable(String listingId) {
        this.listingId = listingId;
    }

    /**
     * Returns null without querying when no id was given, and null when neither query has a usable
     * first row.
     */
    @Override
    public IListingConvivaModel execute() throws Exception {
        if (listingId == null) {
            return null;
        }
        Uri sqlQueryUri = ModelContract.getSQLQueryUri(ConvivaModelSql.getSqlListingInfoByListingId(),
                ModelContract.getUri(Listing.class));
        CursorModel cursor = ContentProvider.core().uri(sqlQueryUri).whereArgs(listingId).cursor();
        if (CursorUtils.isEmpty(cursor)) {
            // Closed here because the fallback branch never hands this cursor to a create method
            // that would close it.
            CursorUtils.close(cursor);
            // No full listing info available, fall back to the short info from the channel
            Uri channelInfoQueryUri = ModelContract.getSQLQueryUri(ConvivaModelSql.getSqlShortListingInfo(), ModelContract.getUri(Channel.class));
            CursorModel channelCursor = ContentProvider.core().uri(channelInfoQueryUri).whereArgs(listingId).cursor();
            return createModelFromChannelCursor(channelCursor);
        }
        return createModelFromListingCursor(cursor);
    }

    /**
     * Stream type reported for listings; unlike the replay and VOD executables, this class does
     * not pass it to the builder as a category.
     */
    @Override
    protected String getStreamType() {
        return "Live";
    }

    /**
     * Fallback path that builds the model from the short channel-based row, so no episode, season,
     * genre or age rating fields are set. The station id and title fill the content provider,
     * display provider and channel fields.
     */
    private IListingConvivaModel createModelFromChannelCursor(CursorModel cursor) {
        try {
            if (CursorUtils.isEmpty(cursor) || !cursor.moveToFirst()){
                return null;
            }
            ListingConvivaModel.Builder builder = ListingConvivaModel.builder();
            builder = buildBaseConvivaModel(cursor, builder);
            String stationId = cursor.getString("STATION_ID_FROM_CHANNEL");
            String stationTitle = cursor.getString("station_title");
            return builder.setContentProvider(stationId)
                    .setContentProviderName(stationTitle)
                    .setDisplayProvider(stationId)
                    .setDisplayProviderName(stationTitle)
                    .setChannel(stationTitle)
                    .setShow(cursor.getString("t"))
                    .setAdult(cursor.getBoolean("IS_ADULT"))
                    .setListingId(cursor.getString("i"))
                    .setChannelServiceId(cursor.getString("station_serviceId"))
                    .build();
        } finally {
            CursorUtils.close(cursor);
        }
    }

    private IListingConvivaModel createModelFromListingCursor(CursorModel cursor) {
        try {
            // No empty check here, because execute only calls this after CursorUtils.isEmpty
            // returned false; moveToFirst still guards the row position.
            if (!cursor.moveToFirst()) {
                return null;
            }

            ListingConvivaModel.Builder builder = ListingConvivaModel.builder();
            builder = buildBaseConvivaModel(cursor, builder);


            String programSecondaryTitle = cursor.getString("program_secondaryTitle");
            String programTitle = cursor.getString("program_title");
            // Prefers the secondary title as the episode name: with an empty secondary title and
            // program title X, the episode name is X. The show field takes the program title in
            // every case.
            String episodeName = StringUtil.isEmpty(programSecondaryTitle) ? programTitle : programSecondaryTitle;
            String stationId = cursor.getString("STATION_ID_FROM_CHANNEL");
            String stationTitle = cursor.getString("station_title");

            return builder
                    .setEpisodeName(episodeName)
                    .setEpisodeNumber(cursor.getString("program_seriesEpisodeNumber"))
                    .setSeason(cursor.getString("program_seriesNumber"))
                    .setContentProvider(stationId)
                    .setContentProviderName(stationTitle)
                    .setDisplayProvider(stationId)
                    .setDisplayProviderName(stationTitle)
                    .setChannel(stationTitle)
                    .setShow(programTitle)
                    .setAdult(cursor.getBoolean("IS_ADULT"))
                    .setGenre(cursor.getString("GENRE"))
                    .setPinAge(cursor.getString("program_parentalRating"))
                    .setListingId(cursor.getString("id_as_string"))
                    .setChannelServiceId(cursor.getString("station_serviceId"))
                    .build();
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
