/*
 * A detail-card view that shows a title's poster, title, episode line, synopsis, metadata,
 * actions, watch progress, daypass state and a list of other providers. onCreateView binds every
 * child view to a field, and the setters then fill and show or hide those views, most of them
 * returning this so calls can be chained. Metadata, primary metadata and actions are filled
 * through builders taken from their child views. Progress is worked out from the details model,
 * the server clock and the bookmark. The title height and the synopsis "show more" check wait
 * until those views have been measured.
 */
package com.ralrevex.horizon.ui.titlecard;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.ralrevex.horizon.ui.HznBasicProgressBar;
import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder;
import com.ralrevex.horizon.ui.action.TitleCardActionsView;
import com.ralrevex.horizon.ui.base.DaypassActiveView;
import com.ralrevex.horizon.ui.base.DaypassInactiveView;
import com.ralrevex.horizon.ui.base.GraphicTitleView;
import com.ralrevex.horizon.ui.base.InflateRelativeLayout;
import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataBuilder;
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataView;
import com.ralrevex.horizon.ui.titlecard.metadata.MetadataBuilder;
import com.ralrevex.horizon.ui.titlecard.metadata.MetadataView;
import com.ralrevex.orionandroid.bookmarks.extensions.BookMarkKt;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.ViewKt;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.jvm.functions.Function1;

public class TitleCardInfo extends InflateRelativeLayout {
    private GraphicTitleView title;
    private ImageView poster;
    private TextView episodeIndicator;
    private PrimaryMetadataView primaryMetadata;
    private TextView synopsis;
    private TextView showMoreSynopsis;
    private MetadataView metadata;
    private TitleCardActionsView actions;
    private TextView promptMessage;
    private HznBasicProgressBar progressWithoutPoster;
    private View mainProgress;
    private LinearLayout alternativeProviderLayout;
    private RecyclerView providersList;
    private TextView providerHeader;
    private DaypassActiveView daypassActiveView;
    private DaypassInactiveView daypassInactiveView;
    private View posterView;
    private View watchedLabel;
    private final Context context;

    public TitleCardInfo(final Context context) {
        super(context);
        this.context = context;
    }

    public TitleCardInfo(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TitleCardInfo(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void hideProgress() {
        UiUtil.setVisibility(progressWithoutPoster, View.GONE);
        UiUtil.setVisibility(watchedLabel, View.GONE);
    }

    private void updateProgress(final int progress) {
        progressWithoutPoster.setProgress(progress);
        progressWithoutPoster.setContentDescription(getProgressDescription());
        UiUtil.setVisibility(progressWithoutPoster, VISIBLE);
    }

    /**
     * Hides the view when the text is empty but still sets the text, so an earlier value is always
     * replaced.
     */
    private static void setTextOrHide(final TextView view,
                                      final CharSequence sequence) {
        view.setVisibility(StringUtil.isEmpty(sequence) ? GONE : VISIBLE);
        view.setText(sequence);
    }

    private String getProgressDescription() {
        return context.getString(R.string.ACCESSIBILITY_PROGRESS);
    }

    public MetadataBuilder getMetadataBuilder() {
        return metadata.getBuilder();
    }

    public PrimaryMetadataBuilder getPrimaryMetadataBuilder() {
        return primaryMetadata.getBuilder();
    }

    public TitleCardActionsBuilder getTitleCardActionButtonsBuilder() {
        return actions.getBuilder();
    }

    /**
     * Reports the height asynchronously, only once the title has been measured, so the callback
     * may run after this method returns. For example, a 120px title with 16px spacing reports 136,
     * or 120 when excludeSpacing is true.
     */
    public void getTitleSpaceHeight(final Resources resources, final boolean excludeSpacing, final ISuccess<Integer> callback) {
        final int spacing = resources.getDimensionPixelOffset(R.dimen.title_card_info_content_spacing);
        ViewKt.afterMeasured(title, new Function1() {
            @Override
            public final Object invoke(Object it) {
                int titleHeight = ((View) it).getHeight();
                if (!excludeSpacing) {
                    callback.success(titleHeight + spacing);
                } else {
                    callback.success(titleHeight);
                }
                return null;
            }
        });
    }

    @Override
    public int getViewLayout() {
        return R.layout.title_card_info;
    }

    public TitleCardInfo hideMainProgress() {
        mainProgress.setVisibility(View.GONE);
        return this;
    }

    /**
     * Returns true only when the list exists in the inflated layout and an adapter was given. A
     * null adapter hides the section and returns false. If the layout has no providers list,
     * nothing changes and false is returned.
     */
    public boolean initAlternativeProvidersLayout(final RecyclerView.Adapter adapter) {
        if (providersList != null) {
            if (adapter != null) {
                alternativeProviderLayout.setVisibility(VISIBLE);
                providerHeader.setVisibility(VISIBLE);
                providersList.setVisibility(VISIBLE);
                providersList.setAdapter(adapter);

                // A new horizontal layout manager is set on each call, replacing any earlier one.
                providersList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

                return providersList != null;
            } else {
                alternativeProviderLayout.setVisibility(GONE);
                providerHeader.setVisibility(GONE);
                providersList.setVisibility(GONE);
            }
        }
        return false;
    }

    @Override
    public void onCreateView(final Context context, final AttributeSet attrs) {
        title = findViewById(R.id.title_card_info_title);
        poster = findViewById(R.id.title_card_info_poster);
        posterView = findViewById(R.id.poster_view);
        episodeIndicator = findViewById(R.id.title_card_info_episode_indicator);
        primaryMetadata = findViewById(R.id.title_card_info_primary_metadata);
        synopsis = findViewById(R.id.title_card_info_synopsis);
        showMoreSynopsis = findViewById(R.id.title_card_show_more_synopsis);
        metadata = findViewById(R.id.title_card_info_metadata);
        actions = findViewById(R.id.title_card_info_actions);
        promptMessage = findViewById(R.id.title_card_info_prompt_message);
        progressWithoutPoster = findViewById(R.id.title_card_info_progress_without_poster);
        watchedLabel = findViewById(R.id.title_card_watched_label);
        mainProgress = findViewById(R.id.title_card_info_main_progress);
        alternativeProviderLayout = findViewById(R.id.title_card_info_alternative_provider_layout);
        providersList = findViewById(R.id.title_card_info_providers_list);
        providerHeader = findViewById(R.id.title_card_info_provider_header);
        daypassActiveView = findViewById(R.id.title_card_daypass_active_view);
        daypassInactiveView = findViewById(R.id.title_card_daypass_inactive_view);
    }

    public TitleCardInfo setEpisodeIndicator(final CharSequence sequence) {
        setTextOrHide(episodeIndicator, sequence);

        return this;
    }

    public TitleCardInfo setMySportsDaypassMessage(final String message) {
        // No message means no active daypass, so the inactive view is shown. Otherwise the message
        // is formatted into the daypass string resource.
        if (StringUtil.isEmpty(message)) {
            UiUtil.setVisibility(daypassInactiveView, View.VISIBLE);
            UiUtil.setVisibility(daypassActiveView, View.GONE);
        } else {
            daypassActiveView.setMessage(String.format(context.getString(R.string.MY_SPORTS_WITH_DAYPASS_MESSAGE), message));
            UiUtil.setVisibility(daypassInactiveView, View.GONE);
            UiUtil.setVisibility(daypassActiveView, View.VISIBLE);
        }
        return this;
    }

    public TitleCardInfo setPoster(@DrawableRes final int drawableRes) {
        boolean isLarge = getResources().getBoolean(R.bool.IS_LARGE);
        View topSpace = findViewById(R.id.top_space_instead_poster);
        // On non-large screens the spacer that stands in for the poster is hidden, since a poster
        // is shown.
        if (!isLarge && null != topSpace) {
            topSpace.setVisibility(GONE);
        }
        ImageView posterImage = poster;
        posterImage.setVisibility(VISIBLE);
        posterImage.setImageResource(drawableRes);

        return this;
    }

    public TitleCardInfo setPoster(final String posterUrl, int horizonTheme) {
        boolean isLarge = getResources().getBoolean(R.bool.IS_LARGE);
        boolean isEmpty = StringUtil.isEmpty(posterUrl);
        // The poster container, the frame and the image all follow whether a URL was given. The
        // frame and the spacer swap only on non-large screens where both views exist.
        UiUtil.setVisibility(posterView, isEmpty ? GONE : VISIBLE);
        FrameLayout frameLayout = findViewById(R.id.poster_frame_layout);
        View topSpace = findViewById(R.id.top_space_instead_poster);
        if (!isLarge && null != frameLayout && null != topSpace) {
            if (isEmpty) {
                frameLayout.setVisibility(GONE);
                topSpace.setVisibility(View.VISIBLE);
            } else {
                frameLayout.setVisibility(View.VISIBLE);
                topSpace.setVisibility(GONE);
            }
        }
        ImageView posterImage = poster;

        if (StringUtil.isNotEmpty(posterUrl)) {
            Context context = getContext();
            posterImage.setVisibility(VISIBLE);
            // Themes 0 and 5 fall back to the linear placeholder, all others to the on-demand one
            switch (horizonTheme) {
                case 0:
                case 5:
                    ImageLoader.with(context).url(posterUrl)
                            .diskCacheStrategy(StorageCacheStrategy.SOURCE).crossFade()
                            .errorDrawable(VectorHelper.getDrawable(context, R.drawable.ic_fallback_linear))
                            .into(posterImage);
                    break;
                default:
                    ImageLoader.with(context).url(posterUrl).crossFade()
                            .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                            .errorDrawable(VectorHelper.getDrawable(context, R.drawable.ic_fallback_on_demand))
                            .into(posterImage);
                    break;
            }
        } else {
            posterImage.setVisibility(GONE);
        }

        return this;
    }

    public void setProgress(ITitleCardDetailsModel titleCardDetailsModel) {
        // The duration is scaled by 1000 to match the millisecond padding and server time. A
        // missing or zero duration hides the progress bar and the watched label.
        long duration = titleCardDetailsModel.getDuration() == null ? 0 : titleCardDetailsModel.getDuration() * 1000L;
        if (duration == 0) {
            hideProgress();
            return;
        }
        long broadcastYear;
        if (titleCardDetailsModel.getStationRecordingPaddingInMillis() == null) {
            broadcastYear = 0;
        } else {
            broadcastYear = titleCardDetailsModel.getStationRecordingPaddingInMillis();
        }
        // Live items that are not nDVR recordings show elapsed airtime. All other items show
        // bookmark progress.
        if (titleCardDetailsModel.isLive() && !titleCardDetailsModel.isNdvrRecording()) {
            long startTime;
            if (titleCardDetailsModel.getStartTime() == null) {
                startTime = 0L;
            } else {
                startTime = titleCardDetailsModel.getStartTime();
            }
            if (startTime == 0) {
                hideProgress();
            } else {
                // Elapsed time minus padding, as a percentage of the duration. For example, 900000
                // ms elapsed with no padding over a 3600000 ms duration gives 25. A negative value
                // before the start is clamped to 0.
                updateProgress((int) Math.max(0, (IServerTime.Impl.get().getServerTime() - startTime - broadcastYear) * 100L / duration));
            }
        } else {
            IBookmark bookmark = titleCardDetailsModel.getBookmark();
            if (bookmark != null && (bookmark.isCompleted() || bookmark.isWatched())) {
                updateProgress(BookMarkKt.getProgress(bookmark, duration, broadcastYear));
                // The watched label needs a visible poster and a completed bookmark. A watched but
                // not completed bookmark shows only the bar.
                UiUtil.setVisibility(watchedLabel, poster.getVisibility() == VISIBLE && bookmark.isCompleted() ? VISIBLE : GONE);
            } else {
                hideProgress();
            }
        }
    }

    public TitleCardInfo setPromptMessage(final CharSequence sequence) {
        setTextOrHide(promptMessage, sequence);

        return this;
    }

    public TitleCardInfo setSynopsis(final CharSequence synopsis) {
        setTextOrHide(this.synopsis, synopsis);

        // After layout, the laid-out text is compared with the full synopsis. If they differ, the
        // "show more" control appears with the expand listener. Empty laid-out text leaves the
        // control as it was.
        ViewKt.afterMeasured(this.synopsis, new Function1() {
            @Override
            public final Object invoke(Object it) {

                Layout layout = ((TextView) ((View) it)).getLayout();
                if (layout != null) {
                    CharSequence text = layout.getText();
                    if (!StringUtil.isEmpty(text)) {
                        if (!text.toString().equals(synopsis.toString())) {
                            showMoreSynopsis.setVisibility(VISIBLE);
                            showMoreSynopsis.setOnClickListener(new SynopsisExpandListener());
                        } else {
                            showMoreSynopsis.setVisibility(GONE);
                        }
                    }
                }
                return null;
            }
        });

        return this;
    }

    public TitleCardInfo setTitle(final CharSequence sequence) {
        title.setVisibility(StringUtil.isEmpty(sequence) ? GONE : VISIBLE);
        title.setText(sequence);

        return this;
    }

    public TitleCardInfo setTitleCardMessage(final CharSequence sequence) {
        actions.setMessage(sequence);
        return this;
    }

    public TitleCardInfo showMainProgress() {
        mainProgress.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Expands the synopsis once: it removes the line limit and hides the control, so it cannot be
     * clicked again. The delayed transition on the parent animates the resize.
     */
    final class SynopsisExpandListener implements View.OnClickListener {
        @Override
        public final void onClick(final View v) {
            TransitionManager.beginDelayedTransition((ViewGroup) getParent(), new AutoTransition());
            TitleCardInfo.this.showMoreSynopsis.setVisibility(GONE);
            TitleCardInfo.this.synopsis.setMaxLines(Integer.MAX_VALUE);
            TitleCardInfo.this.synopsis.postInvalidate();
        }
    }

    /**
     * An int typedef with SOURCE retention, so it is checked at compile time and absent at
     * runtime. The values are 1 to 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolbarBehaviour {
        int DEFAULT = 1;
        int BACKDROP = 2;
        int POSTER = 3;
    }
}
