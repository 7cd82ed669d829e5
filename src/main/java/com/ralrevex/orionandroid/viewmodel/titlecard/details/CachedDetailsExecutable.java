/*
 * Resolves a CRID to a stored listing id, runs the title card's listing SQL for that id, and
 * builds the full details from the one resulting cursor. The same cursor feeds the details model,
 * the third-party model, the casting flags and the action details, so all of them describe the
 * same row. Each missing step throws rather than returning a partial model.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import android.net.Uri;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * The details of a listing that a set-top box reports by its CRID, from the database alone (no
 * backend request), so that they show at once. Fails when the listing isn't stored.
 */
public class CachedDetailsExecutable extends BaseExecutable<ITitleCardDetailsModel> {

    private final String scCridImi;
    private final int cpeId;
    /**
     * Resolved by Koin only when execute first calls getValue, so building this executable doesn't
     * touch the injector.
     */
    private final Lazy<IListingReplayRule> listingReplayRule = KoinJavaComponent.inject(IListingReplayRule.class);

    public CachedDetailsExecutable(String scCridImi, int cpeId) {
        this.scCridImi = scCridImi;
        this.cpeId = cpeId;
    }

    @Override
    public ITitleCardDetailsModel execute() throws Exception {
        // A null id means no stored listing matches the CRID, so nothing further is queried.
        String listingId = ListingDetailsByScCridImiExecutable.listingIdByScCridImi(scCridImi);
        if (listingId == null) {
            // The box id serves only to make this message identify the request.
            throw new IllegalStateException("No stored listing with CRID " + scCridImi + " on box " + cpeId);
        }
        // The raw SQL runs through a query URI tied to the Listing model, with the listing id
        // bound as its argument.
        Uri uri = ModelContract.getSQLQueryUri(TitleCardInfoModelSql.getListingInfoSQL(),
                ModelContract.getUri(Listing.class));
        CursorModel cursor = ContentProvider.core().uri(uri).whereArgs(listingId).cursor();
        if (cursor == null) {
            throw new IllegalStateException("we don't have TC details in DB " + listingId);
        }
        try {
            // Built once and set on both the details and the action details, so the card's casting
            // state and its actions agree.
            IChromeCastSupports chromeCastSupports = ChromeCastSupports
                    .fromDetails(ChromeCastSupportsDetails.fromTitleCardCursor(cursor));
            return TitleCardDetailsModel.fromCursor(cursor, listingReplayRule.getValue())
                    .setThirdPartyModel(ThirdPartyModel.fromCursor(cursor))
                    .setChromeCastSupports(chromeCastSupports)
                    .setActions(Actions.fromActionDetails(ActionDetails.fromCursor(cursor)
                            .setChromeCastSupports(chromeCastSupports)
                            .build(), null))
                    .build();
        } finally {
            // Closed only after every reader above has finished with the cursor.
            CursorUtils.close(cursor);
        }
    }
}
