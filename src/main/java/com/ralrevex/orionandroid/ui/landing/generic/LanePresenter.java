/*
 * Collects lane models into a list of line objects and publishes them, sorted by screen position,
 * to an ILineManager. Each present method turns one kind of model into a matching line subclass,
 * chosen by a type string for AEM, BOW, native and station models, and merges it through
 * addOrRemoveLine. show sorts the list and hands it to the manager, so lines built by the present
 * calls appear only after show. updateLane bypasses the list: it fetches the profile's
 * most-watched channels asynchronously and replaces that single line in the manager on the UI
 * thread. The activity, manager and page id are fixed at construction and shared by every line
 * built here.
 */
package com.ralrevex.orionandroid.ui.landing.generic;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.landing.lines.AbstractLine;
import com.ralrevex.horizon.ui.landing.lines.ILineManager;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.cq5.features.CqFeatureSwitcher;
import com.ralrevex.orionandroid.model.FeatureSwitcher;
import com.ralrevex.orionandroid.model.curentlymostwatched.ICurrentlyMostWatchedModel;
import com.ralrevex.orionandroid.model.feeds.IFeedModel;
import com.ralrevex.orionandroid.model.genres.IGenresModel;
import com.ralrevex.orionandroid.model.layout.IASpotLineModel;
import com.ralrevex.orionandroid.model.layout.IAemModel;
import com.ralrevex.orionandroid.model.layout.ILaneModel;
import com.ralrevex.orionandroid.model.layout.INativeModel;
import com.ralrevex.orionandroid.model.layout.IOespStationsModel;
import com.ralrevex.orionandroid.model.m4w.IBoWLineModel;
import com.ralrevex.orionandroid.model.mymostwatched.IMostWatchedChannel;
import com.ralrevex.orionandroid.model.mymostwatched.IMostWatchedChannelsModel;
import com.ralrevex.orionandroid.model.mysports.IMySportsFeedModel;
import com.ralrevex.orionandroid.model.promo.IPromoItemModel;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;
import com.ralrevex.orionandroid.model.trending.ITrendingModel;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;
import com.ralrevex.orionandroid.ui.landing.home.lines.other.MySportsLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.ASpotLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.AbstractTilesLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.EditorialLane;
import com.ralrevex.orionandroid.ui.landing.lines.basic.GenreLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.OnDemandLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.PromotionalLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.RecommendationsLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.TonightOnTvLine;
import com.ralrevex.orionandroid.ui.landing.lines.other.BoWPromotionalChannelsLine;
import com.ralrevex.orionandroid.ui.landing.lines.other.BoWVideosLine;
import com.ralrevex.orionandroid.ui.landing.lines.other.MostWatchedChannelsLine;
import com.ralrevex.orionandroid.ui.landing.lines.other.SavedContentLine;
import com.ralrevex.orionandroid.ui.landing.lines.other.TrendingLine;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.mymostwatched.model.Location;
import com.ralrevex.orionandroid.viewmodel.mymostwatched.model.MostWatchedChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class LanePresenter implements ILanePresenter {
    /**
     * Looked up through Koin only when updateLane first reads it.
     */
    private final Lazy<IActiveVirtualProfileHolder> virtualProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    /**
     * Orders lines by ascending on-screen position for show.
     */
    private final Comparator<AbstractLine> lineComparator = (line1, line2) ->
            line1.getPositionOnScreen() - line2.getPositionOnScreen();


    private final FragmentActivity activity;
    private final ILineManager lineManager;
    private final String pageId;
    /**
     * Package-visible list of lines gathered by the present methods and published by show; each
     * merge goes through addOrRemoveLine.
     */
    List<AbstractLine> lines = new ArrayList<>();

    public LanePresenter(FragmentActivity activity, ILineManager lineManager, String pageId) {
        this.activity = activity;
        this.lineManager = lineManager;
        this.pageId = pageId;
    }

    /**
     * Matches by the equality AbstractLine defines. A match that can still be presented is
     * replaced by the new line, and one that cannot is removed. A new line is added only if it can
     * be presented, so a line that is neither listed nor presentable changes nothing.
     */
    private void addOrRemoveLine(AbstractLine line) {
        int index = lines.indexOf(line);
        if (index >= 0) {
            if (line.isCanBePresented()) {
                lines.set(index, line);
            } else {
                lines.remove(index);
            }
        } else {
            if (line.isCanBePresented()) {
                lines.add(line);
            }
        }
    }

    @Override
    public void clear() {
        // Empties the lanes held by the manager; the local lines list is left as it is.
        lineManager.clearLanes();
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Does nothing here; GridLanePresenter overrides it to forward the event.
     */
    @Override
    public void onDrawerOpened() {

    }

    @Override
    public void presentASpot(IASpotLineModel model) {
        // A null A-spot model adds no line.
        if (model == null) {
            return;
        }
        addOrRemoveLine(new ASpotLine(getActivity(), model.getOrderPosition(), pageId, model.getASpot()));
    }

    @Override
    public void presentAEM(IAemModel model) {
        List<IPromoItemModel> promos = model.getPromoModel();
        AbstractTilesLine promoLine = null;
        String aemType = model.getAemType();
        // Switching on a String throws NullPointerException when aemType is null; any type not
        // listed leaves promoLine null and adds no line.
        switch (aemType) {
            case "editorial":
                promoLine = new EditorialLane(getActivity(), null, model.getOrderPosition(), promos, model.getId());
                break;
            case "editorial_linear":
                promoLine = new TonightOnTvLine(getActivity(), model.getOrderPosition(), null, promos, model.getId());
                break;
            case "promotional":
                promoLine = new PromotionalLine(getActivity(), model.getOrderPosition(), null, promos, model.getId());
                break;
        }

        if (promoLine == null) {
            return;
        }
        addOrRemoveLine(promoLine);

    }

    @Override
    public void presentBOW(IBoWLineModel model) {
        AbstractTilesLine newLine = null;
        String type = model.getClassName();
        // Only these two class names produce a line; any other returns below with the list
        // unchanged.
        switch (type) {
            case "channels_promotional":
                newLine = new BoWPromotionalChannelsLine(getActivity(), model.getTitle(), model.getLanePosition(), model);
                break;
            case "videos":
                newLine = new BoWVideosLine(getActivity(), model.getTitle(), model.getIsExpandable(), model.getLanePosition(), model);
                break;
        }
        if (newLine == null) {
            return;
        }
        addOrRemoveLine(newLine);
    }

    @Override
    public void presentNative(INativeModel nativeModel) {
        AbstractLine newLine;
        switch (nativeModel.getNativeType()) {
            case "saved_content":
                ISavedModel model = nativeModel.getSavedModel();
                newLine = new SavedContentLine(getActivity(), nativeModel.getTitle(), model.getOrderPosition(),
                        model.getItems(), nativeModel.getNativeType());
                addOrRemoveLine(newLine);
                break;
            // Produces no line and leaves the list unchanged.
            case "continue_watching":
                break;
            case "my_most_watched":
                IMostWatchedChannelsModel model1 = nativeModel.getMyMostWatchedChannelsModel();
                MostWatchedChannelsLine mostWatchedChannelsLine = new MostWatchedChannelsLine(activity, model1.getTitle(),
                        model1.getOrder(), model1.getItems(), pageId, nativeModel.getNativeType());
                addOrRemoveLine(mostWatchedChannelsLine);
                break;
            case "most_watched":
                ICurrentlyMostWatchedModel currentlyMostWatchedModel = nativeModel.getCurrentlyMostWatchedModel();
                List<IWatchTvModel.IWatchTvItem> watchTvItems = currentlyMostWatchedModel.getCurrentlyMostWatchedItems().getListWatchTvItems();
                // The lane is skipped only for users who are not NDH users and have fewer than two
                // items; NDH users continue even with one item or none.
                boolean tooMuchMostWatchedItems = !HorizonConfig.getInstance().isNDHUser() && watchTvItems.size() < 2;
                if (tooMuchMostWatchedItems) {
                    break;
                }

                List<IWatchTvModel.IWatchTvItem> mostWatchedItems = new ArrayList<>(watchTvItems);
                // the first item is already shown in the A-spot
                if (currentlyMostWatchedModel.isASpotContainsMostWatchedItem()) {
                    // For example, three items with the first already in the A-spot leave two
                    // channels. An NDH user with a single item shown in the A-spot ends up with an
                    // empty list and no line.
                    mostWatchedItems.remove(0);
                }

                if (!mostWatchedItems.isEmpty()) {
                    List<IMostWatchedChannel> mostWatchedChannels = new ArrayList<>();
                    for (IWatchTvModel.IWatchTvItem mostWatchedItem : mostWatchedItems) {
                        mostWatchedChannels.add(new MostWatchedChannel(mostWatchedItem));
                    }
                    newLine = new MostWatchedChannelsLine(activity, nativeModel.getTitle(), currentlyMostWatchedModel.getOrderPosition(),
                            mostWatchedChannels, pageId, nativeModel.getNativeType());
                    addOrRemoveLine(newLine);
                }

                break;
            case "trending_searches":
                // With the trending feature switched off, no line is built and any trending line
                // already listed stays.
                if (!FeatureSwitcher.isTrendingLineEnabled()) {
                    break;
                }
                ITrendingModel trendingModel = nativeModel.getTrendingModel();
                if (trendingModel != null) {
                    newLine = new TrendingLine(getActivity(), nativeModel.getTitle(), trendingModel.getOrderPosition(), trendingModel.getTrendingItems());
                    addOrRemoveLine(newLine);
                }
                break;
            case "genres":
                IGenresModel genresModel = nativeModel.getGenresModel();
                if (genresModel != null) {
                    List<IGenresModel.IGenreItem> items = genresModel.getGenreItems();
                    newLine = new GenreLine(getActivity(), nativeModel.getTitle(), genresModel.getOrderPosition(), nativeModel.getFeedId(), items);
                    addOrRemoveLine(newLine);
                }
                break;
        }
    }

    @Override
    public void presentOespMediagroup(IFeedModel feedModel) {
        // Every media-group feed becomes an on-demand line; GridLanePresenter replaces this with
        // an embedded fragment.
        OnDemandLine newLine = new OnDemandLine(getActivity(), feedModel, pageId);
        addOrRemoveLine(newLine);
    }

    @Override
    public void presentOespReng(ILaneModel laneModel, IGeneralRecommendationModel reco) {
        AbstractLine newLine = new RecommendationsLine(getActivity(), laneModel.getTitle(),
                reco.getOrderPosition(), reco.isExpandable(),
                reco.getRecommendationsItems());
        addOrRemoveLine(newLine);
    }

    @Override
    public void presentOespStations(ILaneModel laneModel, IOespStationsModel oespStationsModel) {
        switch (oespStationsModel.getOespStationType()) {
            // Generic stations produce no line; only my_sports builds one.
            case "generic":
                break;
            case "my_sports":
                IMySportsFeedModel sports = oespStationsModel.getMySportsModel();
                AbstractLine newLine = new MySportsLine(getActivity(), laneModel.getTitle(),
                        sports.getOrderPosition(),
                        sports.getMySportsFeedItems(), sports
                        .getMySportsDayPassEndTime(),
                        oespStationsModel.getId());
                addOrRemoveLine(newLine);
                break;
        }
    }

    @Override
    public void show() {
        // Sorting in place keeps the list ordered for the next merge as well.
        Collections.sort(lines, lineComparator);
        lineManager.updateLines(lines);
    }

    @Override
    public void updateLane(String typeOfLine) {
        // Only the my_most_watched type with the on-device feature enabled triggers a refresh; any
        // other call does nothing.
        if ("my_most_watched".equals(typeOfLine) && CqFeatureSwitcher.isMostWatchedOnDeviceEnabled()) {
            String profileId = virtualProfileHolder.getValue().getActiveProfileId();
            IViewModelFactory.Impl.get().getMyMostWatchedChannelsModel(profileId, Location.HOME)
                    .enqueueAutoUnsubscribe(new IAliveUpdate<IMostWatchedChannelsModel>() {
                        @Override
                        public boolean isAlive() {
                            // The result is delivered only while the activity is alive.
                            return ContextKt.isContextAlive(activity);
                        }

                        @Override
                        public void onError(final Throwable e) {

                        }

                        @Override
                        public void onResult(final IMostWatchedChannelsModel model) {
                            // The result is moved to the UI thread before the manager is touched.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MostWatchedChannelsLine mostWatchedChannelsLine =
                                            new MostWatchedChannelsLine(activity, model.getTitle(),
                                                    model.getOrder(), model.getItems(), pageId, "my_most_watched");
                                    // Replaces the single line in the manager; the lines list
                                    // keeps the older line, so a later show publishes that one
                                    // again.
                                    lineManager.updateLine(mostWatchedChannelsLine);
                                }
                            });
                        }
                    });
        }
    }
}
