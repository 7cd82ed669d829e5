/*
 * Builds the title-card details model for one listing. It refreshes the listing through
 * ListingDetailsService, queries the stored row with the listing-info SQL, and fills a
 * TitleCardDetailsModel from that cursor with third-party app data, ChromeCast support and
 * actions. Users holding the legacyBoxCustomer permission also get the listing's recordings
 * attached. Refresh and query errors propagate to the caller; the recordings lookup is the only
 * step whose failure is swallowed.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import android.net.Uri;

import androidx.annotation.VisibleForTesting;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.recording.IRecordingModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql;

import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class ShortListingDetailsExecutable extends BaseExecutable<ITitleCardDetailsModel> {

    private final String listingId;

    /**
     * Koin resolves this on the first getValue, inside execute.
     */
    private final Lazy<IListingReplayRule> listingReplayRule = KoinJavaComponent.inject(IListingReplayRule.class);

    public ShortListingDetailsExecutable(String listingId) {
        this.listingId = listingId;
    }

    @Override
    public ITitleCardDetailsModel execute() throws Exception {
        Uri uri = ModelContract.getSQLQueryUri(TitleCardInfoModelSql.getListingInfoSQL(),
                ModelContract.getUri(Listing.class));

        // The refresh runs before the query so that the cursor sees freshly stored data. Its
        // return value is ignored.
        new ListingDetailsService(listingId).loadAndStore();
        CursorModel cursor = ContentProvider.core()
                .uri(uri)
                .whereArgs(listingId)
                .cursor();

        // A null cursor aborts, with the listing id in the message. Once a cursor exists, the
        // finally block always closes it.
        if (cursor == null) {
            throw new IllegalStateException("we don't have TC details in DB " + listingId);
        }

        try {
            TitleCardDetailsModel.Builder builder = TitleCardDetailsModel.<TitleCardDetailsModel.Builder>
                    fromCursor(cursor, listingReplayRule.getValue());

            // ThirdPartyModel.fromCursor returns null for stations not flagged as streamed via an
            // external app, and the builder then receives null.
            builder.setThirdPartyModel(ThirdPartyModel.fromCursor(cursor));

            IChromeCastSupports chromeCastSupports = ChromeCastSupports
                    .fromDetails(ChromeCastSupportsDetails.fromTitleCardCursor(cursor));

            builder.setChromeCastSupports(chromeCastSupports);


            IPermissionManager manager = IPermissionManager.Impl.get();
            // Recordings are loaded only for this permission; otherwise the list setter is never
            // called.
            if (manager.hasPermissions("legacyBoxCustomer")) {
                builder.setLegacyRecordingModelList(loadRecordingModelList());
            }
            // Actions get null entitlements here, whereas MediaItemDetailsExecutable passes the
            // entitlements it loaded.
            builder.setActions(Actions
                    .fromActionDetails(ActionDetails.fromCursor(cursor)
                            .setChromeCastSupports(chromeCastSupports)
                            .build(), null));
            return builder.build();
        } finally {
            CursorUtils.close(cursor);
        }
    }

    @VisibleForTesting
    private List<IRecordingModel> loadRecordingModelList() {
        try {
            return IViewModelFactory.Impl.get().getRecordingModelListByListingId(listingId).execute();
        } catch (Exception e) {
            return null;
        }
    }


}
