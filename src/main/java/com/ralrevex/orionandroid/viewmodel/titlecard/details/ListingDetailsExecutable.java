/*
 * Builds the complete title card model for one listing id. It first asks ListingDetailsService to
 * refresh the stored listing and ignores any failure. It then runs the listing info SQL from
 * TitleCardInfoModelSql with the id as its only argument. From that single cursor row it derives
 * the base model, third-party data, cast support, share link and actions. It adds entitlements
 * and, when requested, a replay bookmark; each is loaded by its own call, and a failure there
 * yields null. The cursor is closed whether the model is built or building throws.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import android.net.Uri;

import androidx.annotation.Nullable;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.utils.ShareUtils;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.ListingEntitlementsExecutable;

import java.util.Collections;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * The full title card details of a listing: refreshed from the backend, read from the database,
 * with its entitlements, bookmark, share link and actions.
 */
public class ListingDetailsExecutable extends BaseExecutable<ITitleCardDetailsModel> {

    /**
     * Used by the refresh, the SQL query, the entitlement and bookmark lookups, and the share
     * link.
     */
    private final String listingId;
    /**
     * The bookmark lookup runs only when this is true; otherwise the model's bookmark stays null.
     */
    private final boolean needBookmark;
    /**
     * Resolved through Koin on the first getValue, which happens when the cursor row is turned
     * into a model.
     */
    private final Lazy<IListingReplayRule> listingReplayRule = KoinJavaComponent.inject(IListingReplayRule.class);

    public ListingDetailsExecutable(DetailsParams params) {
        this.listingId = params.getId();
        this.needBookmark = params.isNeedBookmark();
    }

    @Override
    public ITitleCardDetailsModel execute() throws Exception {
        // A failed refresh leaves the stored listing to read.
        try {
            new ListingDetailsService(listingId).loadAndStore();
        } catch (Exception ignored) {
        }
        // Combines the listing info SQL with the Listing model URI into one query URI, whose
        // placeholder receives listingId below.
        Uri uri = ModelContract.getSQLQueryUri(TitleCardInfoModelSql.getListingInfoSQL(),
                ModelContract.getUri(Listing.class));
        // Only a null cursor counts as missing details; a cursor that is returned goes straight on
        // to be read.
        CursorModel cursor = ContentProvider.core().uri(uri).whereArgs(listingId).cursor();
        if (cursor == null) {
            throw new IllegalStateException("we don't have TC details in DB " + listingId);
        }
        try {
            IEntitlementsModel entitlements = loadEntitlements();
            // Computed once and passed both to the model and to the action details, so the two
            // always agree.
            IChromeCastSupports chromeCastSupports = ChromeCastSupports
                    .fromDetails(ChromeCastSupportsDetails.fromTitleCardCursor(cursor));
            // When this column is null, the recording status becomes RecordingState.UNDEFINED's
            // key before the actions are built.
            String recordingStatus = CursorUtils.getSafeString("recordingState", cursor);
            return TitleCardDetailsModel.fromCursor(cursor, listingReplayRule.getValue())
                    .setThirdPartyModel(ThirdPartyModel.fromCursor(cursor))
                    .setChromeCastSupports(chromeCastSupports)
                    .setEntitlements(entitlements)
                    .setBookmark(needBookmark ? loadBookmark() : null)
                    .setShareableLink(ShareUtils.getListingLink(CursorUtils.getString("STATION_ID", cursor),
                            CursorUtils.getString("PROGRAM_ID", cursor), listingId))
                    .setActions(Actions.fromActionDetails(ActionDetails.fromCursor(cursor)
                            .setChromeCastSupports(chromeCastSupports)
                            .setNdvrRecordingId(CursorUtils.getSafeString("NDVR_RECORDING_ID", cursor))
                            .setLdvrRecordingId(CursorUtils.getSafeString("LDVR_ID", cursor))
                            .setRecordingStatus(recordingStatus == null ? RecordingState.UNDEFINED.getStringKey() : recordingStatus)
                            .build(), entitlements))
                    .build();
        } finally {
            // The cursor is closed only after build, so every column read above has to happen
            // inside this try.
            CursorUtils.close(cursor);
        }
    }

    /**
     * Without entitlements the actions are built as if not entitled.
     */
    @Nullable
    private IEntitlementsModel loadEntitlements() {
        try {
            // Asks for one id and reads the result's entry for that id, so a missing entry and any
            // thrown exception both give null.
            return new ListingEntitlementsExecutable(Collections.singletonList(listingId)).execute().get(listingId);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    private IBookmark loadBookmark() {
        try {
            // The bookmarks factory is chosen by whether the config reports VP bookmarks as
            // available. Any exception from either call gives null, so the card shows no bookmark
            // instead of failing.
            return IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance().isVPBookmarksAvailable())
                    .getSingleReplayBookmarkByIdCall(listingId).execute();
        } catch (Exception e) {
            return null;
        }
    }
}
