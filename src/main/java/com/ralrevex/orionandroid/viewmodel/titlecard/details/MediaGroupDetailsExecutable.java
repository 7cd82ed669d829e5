package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import android.net.Uri;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.interfaces.titlecard.ListingTimeDetails;
import com.ralrevex.orionandroid.utils.ShareUtils;
import com.ralrevex.orionandroid.viewmodel.mediagroup.MediaGroupByIdService;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql;
import com.ralrevex.orionandroid.viewmodel.watchtv.ListingByStationParam;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * The title card details of a media group (a series or a collection), refreshed from the backend
 * and read from the database; a linear group's are its airing's.
 */
public class MediaGroupDetailsExecutable extends BaseExecutable<ITitleCardDetailsModel> {

    private final DetailsParams params;
    private final String mediaGroupId;
    private final Lazy<IListingReplayRule> listingReplayRule = KoinJavaComponent.inject(IListingReplayRule.class);

    public MediaGroupDetailsExecutable(DetailsParams params) {
        this.params = params;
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
            ITitleCardDetailsModel group = TitleCardDetailsModel.fromCursor(cursor, listingReplayRule.getValue())
                    .setItemIdAsString(mediaGroupId)
                    .setChromeCastSupports(chromeCastSupports)
                    .setShareableLink(ShareUtils.getMediaGroupLink(mediaGroupId))
                    .setActions(Actions.fromActionDetails(ActionDetails.fromCursor(cursor)
                            .setChromeCastSupports(chromeCastSupports)
                            .build(), null))
                    .build();
            String airingId = "LINEAR".equals(params.getMediaGroupType()) ? airingId(group) : null;
            if (airingId != null) {
                return new ListingDetailsExecutable(DetailsParams.builder().setId(airingId)
                        .setNeedBookmark(params.isNeedBookmark()).build()).execute();
            }
            return group;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * A linear group's (a programme of the guide's) airing that began last, else its next one: the listing of its
     * channel that starts at the group's start time, read from the stored listings once loaded (a lookup still cached
     * from an earlier opening loads nothing and gives null); null when there is none.
     */
    public static String airingId(ITitleCardDetailsModel group) throws Exception {
        if (StringUtil.isEmpty(group.getStationId())) {
            return null;
        }
        new ListingByStationParamService(new ListingByStationParam(group.getStationId(),
                new ListingTimeDetails(group.getStartTime(), group.getStartTime() + 1))).loadAndStore();
        CursorModel airing = ContentProvider.core().table(Listing.TABLE).projection(Listing.ID_AS_STRING)
                .where(Listing.STATION_ID + " = ? AND " + Listing.START_TIME + " = ?")
                .whereArgs(group.getStationId(), group.getStartTime()).limit(1).cursor();
        try {
            return airing == null ? null : airing.getAsString(Listing.ID_AS_STRING);
        } finally {
            CursorUtils.close(airing);
        }
    }
}
