package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import android.net.Uri;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.utils.ShareUtils;
import com.ralrevex.orionandroid.viewmodel.mediagroup.MediaGroupByIdService;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * The title card details of a media group (a series or a collection), refreshed from the backend
 * and read from the database.
 */
public class MediaGroupDetailsExecutable extends BaseExecutable<ITitleCardDetailsModel> {

    private final String mediaGroupId;
    private final Lazy<IListingReplayRule> listingReplayRule = KoinJavaComponent.inject(IListingReplayRule.class);

    public MediaGroupDetailsExecutable(DetailsParams params) {
        this.mediaGroupId = params.getId();
    }

    @Override
    public ITitleCardDetailsModel execute() throws Exception {
        // A failed refresh leaves the stored group to read.
        try {
            new MediaGroupByIdService(mediaGroupId).loadAndStore();
        } catch (Exception ignored) {
        }
        Uri uri = ModelContract.getSQLQueryUri(TitleCardInfoModelSql.getMediaGroupInfoSQL(),
                ModelContract.getUri(MediaGroup.class));
        CursorModel cursor = ContentProvider.core().uri(uri).whereArgs(mediaGroupId).cursor();
        if (cursor == null) {
            throw new IllegalStateException("we don't have TC details in DB " + mediaGroupId);
        }
        try {
            IChromeCastSupports chromeCastSupports = ChromeCastSupports
                    .fromDetails(ChromeCastSupportsDetails.fromTitleCardCursor(cursor));
            return TitleCardDetailsModel.fromCursor(cursor, listingReplayRule.getValue())
                    .setItemIdAsString(mediaGroupId)
                    .setChromeCastSupports(chromeCastSupports)
                    .setShareableLink(ShareUtils.getMediaGroupLink(mediaGroupId))
                    .setActions(Actions.fromActionDetails(ActionDetails.fromCursor(cursor)
                            .setChromeCastSupports(chromeCastSupports)
                            .build(), null))
                    .build();
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
