/*
 * Configures the app's content-provider database support. A fixed set of entity classes is
 * collected once in a static set and handed to the xcore base class as its model list. The
 * constructor also installs a SQLite support whose connector is wrapped: every call goes to the
 * library's own connector except creation of the short listing table, which gets its own
 * statement. The provider key passed to the constructor names the SQLite support and is kept to
 * derive the app service key on request. The static block fills the set at class load, before any
 * instance is built.
 */
package com.ralrevex.orionandroid.db;

import android.content.Context;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.IDBConnector;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;

import com.ralrevex.orionandroid.dbentities.alternativeproviders.AlternativeProviders;
import com.ralrevex.orionandroid.dbentities.article.Article;
import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;
import com.ralrevex.orionandroid.dbentities.cast.Cast;
import com.ralrevex.orionandroid.dbentities.category.Category;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.directors.Directors;
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.dbentities.dvrrecording.NdvrRecordingSeason;
import com.ralrevex.orionandroid.dbentities.editorial.Editorial;
import com.ralrevex.orionandroid.dbentities.entitlements.Entitlements;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.dbentities.promoitem.PromoItem;
import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.dbentities.recommendations.DownloadRecommendation;
import com.ralrevex.orionandroid.dbentities.recommendationsresult.RecommendationsResult;
import com.ralrevex.orionandroid.dbentities.season.Season;
import com.ralrevex.orionandroid.dbentities.video.Video;
import com.ralrevex.orionandroid.dbentities.vp.VPWatchlistEntry;
import com.ralrevex.orionandroid.dbentities.watchlistentry.WatchListEntry;
import com.ralrevex.orionandroid.model.ProgramReminders;
import com.ralrevex.orionandroid.permanentimageloader.data.entity.PermanentImageRequest;
import com.ralrevex.orionandroid.replaytvservice.data.entity.bookmark.ReplayTvBookmarkDbEntity;
import com.ralrevex.orionandroid.replaytvservice.data.entity.channel.ReplayTvChannelDbEntity;
import com.ralrevex.orionandroid.replaytvservice.data.entity.genre.ReplayTvGenreDbEntity;
import com.ralrevex.orionandroid.replaytvservice.data.entity.mostrelevant.ReplayTvMostRelevantDbEntity;
import com.ralrevex.orionandroid.replaytvservice.data.entity.network.ReplayTvNetworkDbEntity;
import com.ralrevex.orionandroid.replaytvservice.data.entity.program.ReplayTvProgramDbEntity;
import com.ralrevex.orionandroid.viewmodel.listing.ListingSessionInfo;
import com.ralrevex.orionandroid.viewmodel.mediaitem.MediaItemSessionInfo;
import com.ralrevex.orionandroid.viewmodel.settingsrecording.PersonalizationCustomerEntry;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.ThinkAnalyticsVoiceSearchResponseCache;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.model.VPViewStateBookmark;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.color.VirtualProfileColor;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching.VPContinueWatching;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.genre.VirtualProfileGenre;
import com.ralrevex.orionandroid.xcore.impl.model.ActionStatus;
import com.ralrevex.orionandroid.xcore.impl.model.Cache;
import com.ralrevex.orionandroid.xcore.impl.model.DeviceRegistration;
import com.ralrevex.orionandroid.xcore.impl.model.EntitledInfoModel;
import com.ralrevex.orionandroid.xcore.impl.model.FAQ;
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort;
import com.ralrevex.orionandroid.xcore.impl.model.MediaItemSeries;
import com.ralrevex.orionandroid.xcore.impl.model.MyDeviceDetails;
import com.ralrevex.orionandroid.xcore.impl.model.MyDevices;
import com.ralrevex.orionandroid.xcore.impl.model.MySportsPpv;
import com.ralrevex.orionandroid.xcore.impl.model.NdvrRecordingState;
import com.ralrevex.orionandroid.xcore.impl.model.Offer;
import com.ralrevex.orionandroid.xcore.impl.model.ParentalRatingGroup;
import com.ralrevex.orionandroid.xcore.impl.model.Product;
import com.ralrevex.orionandroid.xcore.impl.model.Promo;
import com.ralrevex.orionandroid.xcore.impl.model.Purchase;
import com.ralrevex.orionandroid.xcore.impl.model.RecentSearch;
import com.ralrevex.orionandroid.xcore.impl.model.Recording;
import com.ralrevex.orionandroid.xcore.impl.model.Search;
import com.ralrevex.orionandroid.xcore.impl.model.SearchCache;
import com.ralrevex.orionandroid.xcore.impl.model.ShortProvider;
import com.ralrevex.orionandroid.xcore.impl.model.StationId;
import com.ralrevex.orionandroid.xcore.impl.model.Trends;
import com.ralrevex.orionandroid.xcore.impl.model.UserEosState;
import com.ralrevex.orionandroid.xcore.impl.model.VPFavoriteChannel;
import com.ralrevex.orionandroid.xcore.impl.model.VPWatchlistProfileMap;
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfile;
import com.ralrevex.orionandroid.xcore.impl.model.WatchSession;
import com.ralrevex.orionandroid.xcore.impl.model.bookmark.BookMarkOv;
import com.ralrevex.orionandroid.xcore.impl.model.cq.Geosegment;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrProfile;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.LdvrSessionInfo;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.NdvrRecordingSessionInfo;
import com.ralrevex.orionandroid.xcore.impl.model.ondemand.FilteringResult;
import com.ralrevex.orionandroid.xcore.impl.model.ondemand.Genre;
import com.ralrevex.orionandroid.xcore.impl.model.recommendations.ListingRecommendationsResult;
import com.ralrevex.orionandroid.xcore.impl.model.recommendations.RelatedRecommendationsResult;

import java.util.Collection;
import java.util.HashSet;

/**
 * A subclass of the xcore content-provider support that supplies the model list and the connector
 * wrapper and overrides how the service key is produced.
 */
public class HGODBContentProviderSupport extends DBContentProviderSupport {

    /**
     * Shared by all instances and filled once in the static block below. Because it is a HashSet,
     * adding a class twice keeps one entry, and the order of getModels follows hashing rather than
     * the order of the add calls.
     */
    private static final Collection<Class<?>> modelClasses = new HashSet<>();
    static {
        // Runs when the class is loaded, before any constructor or getModels call, so the
        // constructor always passes the complete list. A model class left out of these calls is
        // never given to the base class by this code.
        modelClasses.add(AlternativeProviders.class);
        modelClasses.add(Article.class);
        modelClasses.add(ActionStatus.class);
        modelClasses.add(BookMarkOv.class);
        modelClasses.add(Cache.class);
        modelClasses.add(Cast.class);
        modelClasses.add(Category.class);
        modelClasses.add(Channel.class);
        modelClasses.add(DeviceRegistration.class);
        modelClasses.add(Directors.class);
        modelClasses.add(DvrMediaBox.class);
        modelClasses.add(DvrProfile.class);
        modelClasses.add(DownloadRecommendation.class);
        modelClasses.add(EntitledInfoModel.class);
        modelClasses.add(Entitlements.class);
        modelClasses.add(Editorial.class);
        modelClasses.add(FAQ.class);
        modelClasses.add(FilteringResult.class);
        modelClasses.add(Genre.class);
        modelClasses.add(Geosegment.class);
        modelClasses.add(BookMark.class);
        modelClasses.add(Listing.class);
        modelClasses.add(ListingRecommendationsResult.class);
        modelClasses.add(ListingSessionInfo.class);
        modelClasses.add(ListingShort.class);
        modelClasses.add(MediaGroup.class);
        modelClasses.add(MediaItem.class);
        modelClasses.add(MediaItemSeries.class);
        modelClasses.add(MediaItemSessionInfo.class);
        modelClasses.add(MyDeviceDetails.class);
        modelClasses.add(MyDevices.class);
        modelClasses.add(MySportsPpv.class);
        modelClasses.add(DvrRecording.class);
        modelClasses.add(NdvrRecordingState.class);
        modelClasses.add(NdvrRecordingSeason.class);
        modelClasses.add(NdvrRecordingSessionInfo.class);
        modelClasses.add(Offer.class);
        modelClasses.add(ParentalRatingGroup.class);
        modelClasses.add(Product.class);
        modelClasses.add(ProgramReminders.class);
        modelClasses.add(PromoItem.class);
        modelClasses.add(Provider.class);
        modelClasses.add(Purchase.class);
        modelClasses.add(PermanentImageRequest.class);
        modelClasses.add(Promo.class);
        modelClasses.add(RecentSearch.class);
        modelClasses.add(RecommendationsResult.class);
        modelClasses.add(Recording.class);
        modelClasses.add(RelatedRecommendationsResult.class);
        modelClasses.add(ReplayTvGenreDbEntity.class);
        modelClasses.add(ReplayTvNetworkDbEntity.class);
        modelClasses.add(ReplayTvChannelDbEntity.class);
        modelClasses.add(ReplayTvProgramDbEntity.class);
        modelClasses.add(ReplayTvBookmarkDbEntity.class);
        modelClasses.add(ReplayTvMostRelevantDbEntity.class);
        modelClasses.add(Search.class);
        modelClasses.add(SearchCache.class);
        modelClasses.add(Season.class);
        modelClasses.add(ShortProvider.class);
        modelClasses.add(StationId.class);
        modelClasses.add(Trends.class);
        modelClasses.add(ThinkAnalyticsVoiceSearchResponseCache.class);
        modelClasses.add(UserEosState.class);
        modelClasses.add(Video.class);
        modelClasses.add(VirtualProfile.class);
        modelClasses.add(VPFavoriteChannel.class);
        modelClasses.add(VirtualProfileColor.class);
        modelClasses.add(VirtualProfileGenre.class);
        modelClasses.add(VPViewStateBookmark.class);
        modelClasses.add(VPContinueWatching.class);
        modelClasses.add(VPWatchlistEntry.class);
        modelClasses.add(VPWatchlistProfileMap.class);
        modelClasses.add(WatchListEntry.class);
        modelClasses.add(WatchSession.class);
        modelClasses.add(LdvrSessionInfo.class);
        // New entity classes go into this block; their position in the sequence has no effect
        // because the set does not keep insertion order.
        modelClasses.add(PersonalizationCustomerEntry.class);
    }

    /**
     * Kept for getAppServiceKey. It cannot be set before the super call, so it is assigned after
     * the base constructor returns.
     */
    private final String providerKey;

    /**
     * Builds the base support from an anonymous SQLite support keyed by providerKey and the
     * current model array, and also stores the same key in this object.
     */
    public HGODBContentProviderSupport(Context context, String providerKey) {
        // getModels is static, so it can be evaluated as a super argument before any field of this
        // object is set.
        super(context, new SQLiteSupport(providerKey) {

            // Wraps the library connector instead of replacing it: it first obtains that
            // connector, then returns a delegate that changes only table creation.
            @Override
            public IDBConnector createConnector(String providerKey, Context context) {
                // Copied into a final local so the anonymous connector below can capture it; the
                // comparison uses this exact table name.
                final String shortTableName = ListingShort.TABLE;
                // Here providerKey is the method parameter, which shadows the constructor
                // argument. The wrapped connector supplies the real readable and writable
                // connections used below.
                final IDBConnector connector = super.createConnector(providerKey, context);
                return new IDBConnector() {
                    // Column SQL is passed through unchanged, including for the short listing
                    // table, so any column statement for that table still uses the library
                    // template.
                    @Override
                    public String getCreateColumnSQLTemplate(String tableName, String columnName, String previousColumnName) {
                        return connector.getCreateColumnSQLTemplate(tableName, columnName, previousColumnName);
                    }

                    // Index templates are passed through the same way for every table.
                    @Override
                    public String getCreateIndexSQLTemplate(String tableName, String columnName) {
                        return connector.getCreateIndexSQLTemplate(tableName, columnName);
                    }

                    // Table creation is the only method where this wrapper differs from the
                    // library connector.
                    @Override
                    public String getCreateTableSQLTemplate(String tableName) {
                        // the short listing table is created with the id column only
                        if (shortTableName.equals(tableName)) {
                            // IF NOT EXISTS makes this statement a no-op in SQLite when the table
                            // already exists, so creating it again does not fail.
                            return "CREATE TABLE IF NOT EXISTS  " + shortTableName + "  (_id INTEGER PRIMARY KEY)";
                        }
                        // Every table name other than the short listing one gets the library's own
                        // create template.
                        return connector.getCreateTableSQLTemplate(tableName);
                    }

                    // Reads and writes go straight to the wrapped connector, so the wrapper adds
                    // no connection handling of its own.
                    @Override
                    public IDBConnection getReadableConnection() {
                        return connector.getReadableConnection();
                    }

                    @Override
                    public IDBConnection getWritableConnection() {
                        return connector.getWritableConnection();
                    }

                };
            }

        }, getModels());
        // Assigned last; until this line the field is null, because the base constructor runs
        // first.
        this.providerKey = providerKey;
    }

    /**
     * Returns a new array on each call, filled by toArray into one sized to the set, so changing
     * its contents does not alter modelClasses.
     */
    public static Class<?>[] getModels() {
        return modelClasses.toArray(new Class[modelClasses.size()]);
    }

    /**
     * Derives the key from the constructor's providerKey through the xcore helper instead of
     * returning the key itself.
     */
    @Override
    public String getAppServiceKey() {
        return XCoreHelper.getContentProviderKey(providerKey);
    }
}
