/*
 * Holds one SELECT over the stored recording answers, joined to the listing, channel and DVR media
 * box tables, and WHERE suffixes appended to it. readList and read run the query through the
 * content provider's raw SQL URI, give the cursor to RecordingModel, and close it even when
 * mapping throws. The ? placeholders in each suffix are filled in order from the varargs.
 */
package com.ralrevex.orionandroid.viewmodel.recording;

import android.net.Uri;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.cursors.RecordingModel;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.xcore.impl.model.Recording;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox;

import java.util.List;

/**
 * Reads the stored answers to local recording requests, each with the station and program of its
 * listing and the type of its box, in the columns that RecordingModel reads.
 */
final class RecordingModelSql {

    /**
     * The left joins keep an answer whose listing, channel or box row is missing, and the columns
     * from that missing row come back null.
     */
    private static final String SELECT = "SELECT r." + Recording.LISTING_ID + " AS listingId, r." + Recording.REASON
            + " AS reason, r." + Recording.SMART_CARD_ID + " AS smartCardId, r." + Recording.STATUS + " AS status, r."
            + Recording.STATUS_CODE + " AS statusCode, r." + Recording.TX_ID + " AS txId, l." + Listing.STATION_ID
            + " AS stationId, c." + Channel.STATION_TITLE + " AS stationTitle, l." + Listing.PROGRAM_ID_AS_STRING
            + " AS programId, l." + Listing.PROGRAM_TITLE + " AS programTitle, b." + DvrMediaBox.BOX_TYPE + " AS boxType"
            + " FROM " + Recording.TABLE + " AS r"
            + " LEFT JOIN " + Listing.TABLE + " AS l ON l." + Listing.ID_AS_STRING + " = r." + Recording.LISTING_ID
            + " LEFT JOIN " + Channel.TABLE + " AS c ON c." + Channel.STATION_ID + " = l." + Listing.STATION_ID
            + " LEFT JOIN " + DvrMediaBox.TABLE_NAME + " AS b ON b." + DvrMediaBox.SMART_CARD_ID_AS_STRING + " = r."
            + Recording.SMART_CARD_ID;

    /**
     * Each suffix starts with a space because it is concatenated straight onto SELECT.
     */
    static final String BY_LISTING_ID = " WHERE r." + Recording.LISTING_ID + " = ?";

    /**
     * Extends BY_LISTING_ID, so the arguments are the listing id first, then the smart card id.
     */
    static final String BY_LISTING_AND_BOX = BY_LISTING_ID + " AND r." + Recording.SMART_CARD_ID + " = ?";

    /**
     * Filters on the joined listing, so an answer with no listing row never matches, because its l
     * columns are null.
     */
    static final String BY_MEDIA_GROUP_ID = " WHERE l." + Listing.MEDIA_GROUP_ID + " = ?";

    private RecordingModelSql() {
    }

    /**
     * The cursor is closed in finally, so it is released whether RecordingModel.createList returns
     * or throws.
     */
    static List<IRecordingModel> readList(String where, Object... args) {
        CursorModel cursor = query(where, args);
        try {
            return RecordingModel.createList(cursor);
        } finally {
            CursorUtils.close(cursor);
        }
    }

    static IRecordingModel read(String where, Object... args) {
        CursorModel cursor = query(where, args);
        try {
            return RecordingModel.create(cursor);
        } finally {
            CursorUtils.close(cursor);
        }
    }

    private static CursorModel query(String where, Object... args) {
        // The whole statement travels inside the query URI, built on the Recording model's URI.
        Uri uri = ModelContract.getSQLQueryUri(SELECT + where, ModelContract.getUri(Recording.class));
        // whereArgs binds the args in order to the ? marks of the chosen suffix, so their count
        // must match.
        return ContentProvider.core().uri(uri).whereArgs(args).cursor();
    }
}
