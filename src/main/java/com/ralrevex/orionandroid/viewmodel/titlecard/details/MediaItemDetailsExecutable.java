/*
 * Builds the title-card details model for one media item. execute first refreshes the item through
 * MediaItemDetailsService. It then reads the stored row back through a SQL-query URI and assembles
 * a TitleCardDetailsModel from that cursor, together with a share link, a bookmark, entitlements
 * and ChromeCast support. If the refresh throws, execute skips the database and returns a minimal
 * model carrying only the id and default actions. The bookmark is either the one given to the
 * constructor or, when needBookmark is set, one fetched from the bookmarks service during execute.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import android.net.Uri;

import androidx.annotation.VisibleForTesting;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.utils.ShareUtils;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.MediaItemEntitlementsExecutable;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class MediaItemDetailsExecutable extends BaseExecutable<ITitleCardDetailsModel> {

    /**
     * Koin resolves this on the first getValue, which happens only in execute after a cursor has
     * been obtained.
     */
    private final Lazy<IListingReplayRule> listingReplayRule = KoinJavaComponent.inject(IListingReplayRule.class);

    private final String mediaItemId;

    /**
     * Preset bookmark used when needBookmark is false; the public constructor leaves it null.
     */
    private IBookmark bookmark;

    /**
     * Set only by the public constructor from DetailsParams. The package-private constructor
     * leaves it false, so the bookmark that constructor's caller passes is used as given.
     */
    private boolean needBookmark;

    public MediaItemDetailsExecutable(DetailsParams params) {
        this(params.getId(), null);
        needBookmark = params.isNeedBookmark();
    }

    MediaItemDetailsExecutable(String mediaItemId, IBookmark bookmark) {
        this.mediaItemId = mediaItemId;
        this.bookmark = bookmark;
    }

    @VisibleForTesting
    private static IBookmark loadBookmark(String mediaItemId) throws Exception {
        // A failing bookmarks call becomes an empty bookmark of type 0 tied to this id, so a
        // bookmark error does not abort execute.
        try {
            // The factory chooses its bookmarks source from the isVPBookmarksAvailable flag in
            // HorizonConfig.
            return IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance().isVPBookmarksAvailable())
                    .getSingleMediaItemBookmarkByIdCall(mediaItemId).execute();
        } catch (Exception e) {
            return BookmarkModel.getEmptyBookmarkBuilder()
                    .setType(0)
                    .setItemId(mediaItemId)
                    .build();
        }
    }

    @Override
    public ITitleCardDetailsModel execute() throws Exception {
        IEntitlementsModel entitlementsModel = null;
        // The refresh must run before the query below, because the query reads what loadAndStore
        // has stored.
        try {
            loadDetailsService();
        } catch (Exception e) {
            // Fallback when the refresh fails: a model holding only the id, with actions built
            // from that id and null entitlements.
            return TitleCardDetailsModel.getEmptyMediaItemModelBuilder()
                    .setMediaItemIdAsString(mediaItemId)
                    .setActions(Actions.fromActionDetails(ActionDetails.builder()
                            .setMediaItemId(mediaItemId)
                            .build(), null))
                    .build();
        }

        // The same id is passed twice as where-arguments to the VOD info SQL, which is built with
        // the argument 1.
        Uri uri = ModelContract.getSQLQueryUri(TitleCardInfoModelSql.getVodInfoSQL(1),
                ModelContract.getUri(MediaItem.class));
        CursorModel cursor = ContentProvider.core()
                .uri(uri)
                .whereArgs(mediaItemId, mediaItemId)
                .cursor();

        if (cursor == null) {
            throw new IllegalStateException("we don't have TC details in DB");
        }

        // The finally block closes the cursor on every path, including when any builder or loading
        // step throws.
        try {
            String groupType = CursorUtils.getString("GROUP_TYPE", cursor);
            String shareableLink;
            // Only the group type "show" uses the three-id link that includes PARENT_ID; any other
            // value, including null, takes the two-id link.
            if ("show".equals(groupType)) {
                shareableLink = ShareUtils.getShowMediaItemLink(CursorUtils.getString("MEDIA_GROUP_ID", cursor),
                        CursorUtils.getString("PARENT_ID", cursor), CursorUtils.getString("MEDIAITEM_ID_AS_STRING", cursor));
            } else {
                shareableLink = ShareUtils.getMediaItemLink(CursorUtils.getString("MEDIA_GROUP_ID", cursor), CursorUtils.getString("MEDIAITEM_ID_AS_STRING", cursor));
            }
            // This local shadows the field. With needBookmark set, the field is ignored and a
            // bookmark is fetched over the network while the cursor is still open.
            IBookmark bookmark = needBookmark ? loadBookmark(mediaItemId) : this.bookmark;

            TitleCardDetailsModel.Builder builder = TitleCardDetailsModel.<TitleCardDetailsModel.Builder>
                    fromCursor(cursor, listingReplayRule.getValue())
                    .setBookmark(bookmark)
                    .setShareableLink(shareableLink);

            // Entitlements are optional. If loading fails, the builder gets none and
            // entitlementsModel stays null, and that null is what the actions below receive.
            try {
                entitlementsModel = new MediaItemEntitlementsExecutable(this.mediaItemId).execute();
                builder.setEntitlements(entitlementsModel);
            } catch (Exception ignored) {
            }

            // One ChromeCast object feeds both the model and the action details, so the two agree.
            IChromeCastSupports chromeCastSupports = ChromeCastSupports
                    .fromDetails(ChromeCastSupportsDetails.fromTitleCardCursor(cursor));
            builder.setChromeCastSupports(chromeCastSupports);

            builder.setActions(Actions
                    .fromActionDetails(ActionDetails.fromCursor(cursor)
                            .setChromeCastSupports(chromeCastSupports)
                            .build(), entitlementsModel));

            return builder.build();

        } finally {
            CursorUtils.close(cursor);
        }

    }

    public void loadDetailsService() throws Exception {
        new MediaItemDetailsService(this.mediaItemId).loadAndStore();
    }

}
