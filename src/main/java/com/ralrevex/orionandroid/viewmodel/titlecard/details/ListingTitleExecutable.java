/*
 * Queries the Listing table for the title column of the row whose id_as_string equals the given
 * id. It checks the cursor is non-empty before reading. The cursor is closed in finally whether
 * the read returns or throws.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.executors.BaseExecutable;

/**
 * Reads the stored title of a listing by its id, without a network call; "" when it isn't stored.
 */
public final class ListingTitleExecutable extends BaseExecutable<String> {

    private final String listingId;

    public ListingTitleExecutable(String listingId) {
        this.listingId = listingId;
    }

    @Override
    public final String execute() throws Exception {
        // Starts as null and is declared outside the try so finally can reach it even when the
        // query itself throws.
        CursorModel cursorModel = null;
        try {
            cursorModel = ContentProvider.core()
                    .table(Listing.TABLE)
                    .where("id_as_string = ?")
                    .projection("title")
                    .whereArgs(listingId)
                    .cursor();
            // Guards the read below, which needs a row to read from.
            if (CursorUtils.isEmpty(cursorModel)) {
                return "";
            }
            return CursorUtils.getString("title", cursorModel);
        } finally {
            CursorUtils.close(cursorModel);
        }
    }
}
