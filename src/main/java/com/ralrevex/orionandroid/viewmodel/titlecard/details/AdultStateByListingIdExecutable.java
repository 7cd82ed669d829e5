/*
 * Looks up one stored short listing by its id and reads only its adult flag, closing the cursor
 * once the flag is read.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort;

/**
 * Answers whether a stored short listing is for adults; false when it isn't stored.
 */
public class AdultStateByListingIdExecutable extends BaseExecutable<Boolean> {

    private final String listingId;

    public AdultStateByListingIdExecutable(String listingId) {
        this.listingId = listingId;
    }

    @Override
    public Boolean execute() throws Exception {
        // Selects only the adult column of at most one row whose string id matches, with the id
        // bound as a query argument.
        CursorModel model = ContentProvider.core().table(ListingShort.TABLE)
                .projection(ListingShort.IS_ADULT)
                .where(ListingShort.ID_AS_STRING + " = ?")
                .whereArgs(listingId)
                .limit(1)
                .cursor();
        // With no cursor, the answer is false and nothing is read.
        if (model == null) {
            return false;
        }
        try {
            return CursorUtils.getBoolean(ListingShort.IS_ADULT, model);
        } finally {
            // Closing in finally releases the cursor even when reading the flag throws.
            CursorUtils.close(model);
        }
    }
}
