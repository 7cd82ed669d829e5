/*
 * Reads the boolean r column from at most one ListingShort row whose i column equals the listing
 * id, using only the local database.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort;

public class RepeatableStateByListingIdExecutable extends BaseExecutable<Boolean> {

    private final String listingId;

    public RepeatableStateByListingIdExecutable(String listingId) {
        this.listingId = listingId;
    }

    @Override
    public Boolean execute() throws Exception {
        CursorModel model = ContentProvider.core().table(ListingShort.TABLE)
                .projection("r")
                .where("i = ?")
                .whereArgs(listingId)
                .limit(1)
                .cursor();

        // With a non-null cursor, the value read is returned and finally closes the cursor
        // afterwards. The trailing false is reached only when the cursor is null.
        if(model != null) {
            try {
                return CursorUtils.getBoolean("r", model);
            }finally {
                CursorUtils.close(model);
            }
        }else {
            AdultStateByListingIdExecutable.class.getSimpleName();
            new StringBuilder("No repeatable state for listing ").append(listingId);
        }
        return false;
    }
}
