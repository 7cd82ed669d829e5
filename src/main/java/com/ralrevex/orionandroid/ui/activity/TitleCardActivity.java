/*
 * Shows one title card. The intent's arguments pick a card type and id, and load combines them
 * with the chosen season and provider into TitleCardParams and subscribes to the title card call.
 * Each model that arrives updates the info, episode picker and collections presenters on the UI
 * thread. Picking another provider reloads the whole card, while picking a season only sends an
 * action event. The alive flag, set in onCreate and cleared in onDestroy, stops results that
 * arrive after the screen has ended.
 */
package com.ralrevex.orionandroid.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;
import com.ralrevex.horizon.ui.formatter.titlecard.ITitleCardInfoFormatter;
import com.ralrevex.horizon.ui.titlecard.TitleCardInfo;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.editmodel.IModelEditor;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.ui.titlecard.TitleCardCollectionsPresenterImpl;
import com.ralrevex.orionandroid.ui.titlecard.TitleCardEpisodePickerPresenterImpl;
import com.ralrevex.orionandroid.ui.titlecard.TitleCardInfoPresenterImpl;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.EpisodePickerView;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IAlternativeProvidersModel;

/**
 * The title card: the details of a listing, a media item or group, a channel or a recording, with
 * their images, actions and related lanes. The arguments say which item it shows; the card is
 * loaded in stages and the screen follows each stage.
 */
public class TitleCardActivity extends BaseActivity implements ITitleCardRefresh {

    /**
     * The extra key that start writes and onCreate reads.
     */
    static final String EXTRA_ARGUMENTS = "TITLE_CARD_ARGUMENTS";

    // The kinds of card that the title card loader knows.
    static final int TYPE_EMPTY = -1;
    static final int TYPE_LISTING = 0;
    static final int TYPE_MEDIA_ITEM = 1;
    static final int TYPE_MEDIA_GROUP = 2;
    static final int TYPE_STATION = 3;
    static final int TYPE_RECORDING = 5;
    static final int TYPE_NDVR_LISTING = 6;

    private TitleCardInfoPresenterImpl infoPresenter;
    private TitleCardCollectionsPresenterImpl collectionsPresenter;
    private TitleCardEpisodePickerPresenterImpl episodePickerPresenter;
    private TitleCardArguments arguments;
    /**
     * Starts as the arguments' season and then follows the picker's selection; each load sends it
     * as the selected season.
     */
    @Nullable
    private String seasonId;
    /**
     * Set by refreshMainInfo and cleared by the picker's default-provider callback. load takes its
     * provider as a parameter of the same name instead of reading this field.
     */
    @Nullable
    private String providerId;
    /**
     * Checked by the subscription on every delivery; it is true from onCreate until onDestroy.
     */
    private boolean alive;
    /**
     * The current title card call. load replaces it, unsubscribing the previous one first.
     */
    private ICall<ITitleCardModel> call;

    /**
     * Large screens open the tablet card; a caller that is no activity starts it in a new task.
     */
    public static void start(Context context, TitleCardArguments arguments) {
        Class<?> screen = HorizonConfig.getInstance().isLarge() ? TitleCardTabletActivity.class : TitleCardActivity.class;
        Intent intent = new Intent(context, screen).putExtra(EXTRA_ARGUMENTS, arguments);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A card for an item that could not be found: it shows that there is no data.
     */
    public static void startEmptyTitleCard(Activity activity) {
        start(activity, TitleCardArguments.builder().setEmpty(true).build());
    }

    /**
     * The kind of card and the id it is loaded by, in the order the arguments are most specific.
     */
    static int typeOf(@NonNull TitleCardArguments args) {
        // Ids are checked in priority order. For example, an episode click that sets both a
        // listing id and a media item id yields TYPE_LISTING, and the media item id is used only
        // when the listing id is empty.
        if (args.isEmpty()) {
            return TYPE_EMPTY;
        } else if (StringUtil.isNotEmpty(args.getNdvrRecordingId())) {
            return TYPE_RECORDING;
        } else if (StringUtil.isNotEmpty(args.getListingIdForNdvr())) {
            return TYPE_NDVR_LISTING;
        } else if (StringUtil.isNotEmpty(args.getListingId())) {
            return TYPE_LISTING;
        } else if (StringUtil.isNotEmpty(args.getMediaItemId())) {
            return TYPE_MEDIA_ITEM;
        } else if (StringUtil.isNotEmpty(args.getMediaGroupId())) {
            return TYPE_MEDIA_GROUP;
        } else if (StringUtil.isNotEmpty(args.getStationId())) {
            return TYPE_STATION;
        }
        // Arguments with no id set at all also get the empty card.
        return TYPE_EMPTY;
    }

    @Nullable
    static String idOf(@NonNull TitleCardArguments args, int type) {
        switch (type) {
            case TYPE_RECORDING:
                return args.getNdvrRecordingId();
            case TYPE_NDVR_LISTING:
                return args.getListingIdForNdvr();
            case TYPE_LISTING:
                return args.getListingId();
            case TYPE_MEDIA_ITEM:
                return args.getMediaItemId();
            case TYPE_MEDIA_GROUP:
                return args.getMediaGroupId();
            case TYPE_STATION:
                return args.getStationId();
            default:
                // TYPE_EMPTY and any unknown type give an empty id instead of null.
                return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_card);
        // A missing extra leads to the empty card, so the later code never has to deal with null
        // arguments.
        arguments = getIntent().getParcelableExtra(EXTRA_ARGUMENTS);
        if (arguments == null) {
            arguments = TitleCardArguments.builder().setEmpty(true).build();
        }
        // Set before load subscribes, so the first result is not dropped.
        alive = true;
        TitleCardInfo titleCardInfo = findViewById(R.id.title_card_info);
        infoPresenter = new TitleCardInfoPresenterImpl(this, titleCardInfo, this);
        collectionsPresenter = new TitleCardCollectionsPresenterImpl(this, (ViewGroup) findViewById(R.id.title_card_container));
        seasonId = arguments.getSeasonId();
        // a series shows its seasons and the chosen season's episodes; a picked episode opens its own card
        episodePickerPresenter = new TitleCardEpisodePickerPresenterImpl(this, (EpisodePickerView) findViewById(R.id.title_card_episode_picker));
        // Only clears the field; no reload follows.
        episodePickerPresenter.setCacheDefaultEpisodeProvider(() -> providerId = null);
        episodePickerPresenter.setOnSelectSeasons(season -> {
            seasonId = season.getParentId();
            // the card's loader takes the chosen season's episodes (its UPDATE_SEASON update); the rest stays
            IModelEditor.Impl.get().onActionEvent("UPDATE_SEASON/" + seasonId);
        });
        // Each picked episode opens its own new card on top of this one. The media group id is set
        // only when the episode has playback raw data.
        episodePickerPresenter.setOnEpisodeClick(episode -> start(this, TitleCardArguments.builder()
                .setListingId(episode.getListingId())
                .setMediaItemId(episode.getMediaItemId())
                .setMediaGroupId(episode.getPlaybackRawData() == null ? null : episode.getPlaybackRawData().getMediaGroupId())
                .build()));
        // The first load uses the default provider, which is null.
        load(null);
    }

    @Override
    public void onDestroy() {
        // Cleared before unsubscribing, so any result still in flight is dropped by the alive
        // checks.
        alive = false;
        // the ended card's details no longer reload on the database's changes
        call.unsubscribeAll();
        super.onDestroy();
    }

    /**
     * Another provider of the same title: the card is loaded again from that provider.
     */
    @Override
    public void refreshMainInfo(IAlternativeProvidersModel provider) {
        // A null provider reloads from the default provider.
        providerId = provider == null ? null : provider.getProviderId();
        load(providerId);
    }

    /**
     * The poster goes into the card and the landscape image (or the still) over the app bar.
     */
    public void loadTitleCardImages(ITitleCardInfoFormatter formatter, TitleCardInfo titleCardInfo,
                                    ITitleCardDetailsModel titleCardDetailsModel) {
        // Items that have a listing id get poster theme 0; all others get theme 1.
        int theme = titleCardDetailsModel.getListingId() != null ? 0 : 1;
        titleCardInfo.setPoster(formatter.getPosterUrl(), theme);
        ImageView header = findViewById(R.id.title_card_header_image);
        // In a layout without the header image, only the poster is set.
        if (header == null) {
            return;
        }
        // The landscape image is preferred and the still is the fallback. If both are empty, the
        // header is hidden.
        String headerUrl = StringUtil.isNotEmpty(formatter.getImageUrlLand()) ? formatter.getImageUrlLand() : formatter.getStillImageUrl();
        if (StringUtil.isNotEmpty(headerUrl)) {
            header.setVisibility(View.VISIBLE);
            ImageLoader.with(this).url(headerUrl).crossFade().into(header);
        } else {
            header.setVisibility(View.GONE);
        }
    }

    /**
     * 1: large screens, where the image sits in the card and the bar stays as it is; 2: the bar
     * opens over the image; 3: there is no image and the bar stays closed.
     */
    public void initializeAppBarBehavior(int appBarExpandMode) {
        AppBarLayout appBar = findViewById(R.id.app_bar);
        View header = findViewById(R.id.title_card_header_image);
        if (appBar == null || appBarExpandMode == 1) {
            return;
        }
        if (header != null && appBarExpandMode == 3) {
            header.setVisibility(View.GONE);
        }
        // Applied without animation: expanded only for mode 2. Mode 3, or any other value except
        // 1, collapses the bar, and the header is hidden only in mode 3.
        appBar.setExpanded(appBarExpandMode == 2, false);
    }

    private void load(@Nullable String providerId) {
        int type = typeOf(arguments);
        String id = idOf(arguments, type);
        // A null id or media group type becomes an empty string. The media item id is sent as the
        // selected item only for a media group card.
        TitleCardParams params = TitleCardParams.builder()
                .setType(type)
                .setId(id == null ? "" : id)
                .setMediaGroupType(arguments.getMediaGroupType() == null ? "" : arguments.getMediaGroupType())
                .setSeriesIndicatorLabel(getString(R.string.SEARCH_SEASON_SHORT))
                .setEpisodeIndicatorLabel(getString(R.string.EPISODES_PICKER_EPISODE_TITLE_EPISODE_SHORT))
                .setProviderId(providerId)
                .setSelectedSeasonId(seasonId)
                .setSelectedMediaItemId(type == TYPE_MEDIA_GROUP ? arguments.getMediaItemId() : null)
                .setNeedsShowEpisodes(arguments.isNeedsShowEpisodes())
                .setStartTime(arguments.getStartTime())
                .setReplayTvMostRelevantParams(arguments.getReplayTvMostRelevantParams())
                .build();
        // The old subscription is dropped so that results for a previous provider cannot overwrite
        // the new card.
        if (call != null) {
            call.unsubscribeAll();
        }
        call = IViewModelFactory.Impl.get().getTitleCardViewModelFactory().getTitleCard(params);
        call.subscribe(new IAliveUpdate<ITitleCardModel>() {
            @Override
            public boolean isAlive() {
                return alive;
            }

            @Override
            public void onError(Throwable e) {
                // Errors reach the info presenter only while the screen is alive.
                if (alive) {
                    infoPresenter.showError(e);
                }
            }

            @Override
            public void onResult(ITitleCardModel model) {
                // A null model is ignored, and the views keep their last state.
                if (!alive || model == null) {
                    return;
                }
                runOnUiThread(() -> {
                    // Checked again because onDestroy can run between posting this block and its
                    // execution.
                    if (!alive) {
                        return;
                    }
                    infoPresenter.update(model);
                    episodePickerPresenter.onSeasonsUpdate(model.getSeasons());
                    episodePickerPresenter.onEpisodeUpdate(model.getCurrentSeason(), model.getEpisodes());
                    // The picker's details and the cast and crew lane both need the details model,
                    // so both are skipped when it is null.
                    if (model.getTitleCardDetailsModel() != null) {
                        episodePickerPresenter.onTitleCardDetailsUpdate(model.getCurrentSeason(), model.getTitleCardDetailsModel());
                    }
                    if (model.getTitleCardDetailsModel() != null) {
                        collectionsPresenter.onCastAndCrewUpdated(model.getTrailer(), model.getTitleCardDetailsModel());
                    }
                    if (model.getRecommendations() != null) {
                        collectionsPresenter.getRecommendationUpdateListener().onResult(model.getRecommendations());
                    }
                });
            }
        });
        // Enqueued only after subscribe, so the first result already has a subscriber.
        call.enqueue();
    }
}
