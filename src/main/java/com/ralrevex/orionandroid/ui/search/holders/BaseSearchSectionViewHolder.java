/*
 * Binds one search result row into a shared set of views that the constructor looks up once. The
 * row can be a movie or series, a person, a provider, a TV program, a web channel, a web video, or
 * a text-only popular or recent entry. The media binds call showView, load the logo through
 * ImageLoader and fill up to three text lines with setTextOrHide. They then store the bound object
 * as the item view's tag next to the click listener, so a shared listener can recover the item
 * from the clicked view. bindPopular and bindRecent skip showView and the image, and put the tag
 * and listener on the first line view instead.
 */
package com.ralrevex.orionandroid.ui.search.holders;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.HznBasicProgressBar;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.ui.utils.TimeUtil;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.bookmarks.extensions.BookMarkKt;
import com.ralrevex.orionandroid.componentprovider.highresmatcher.IHighResMatcher;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.search.SearchItem;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.xcore.gson.search.MoviesAndSeriesEntry;
import com.ralrevex.orionandroid.xcore.gson.search.PersonEntry;
import com.ralrevex.orionandroid.xcore.gson.search.ProviderEntry;
import com.ralrevex.orionandroid.xcore.gson.search.TvProgramEntry;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import static com.ralrevex.horizon.ui.helper.VectorHelper.getDrawable;
import static com.ralrevex.orionandroid.extensions.util.StringUtil.isEmpty;
import static com.ralrevex.orionandroid.utils.UiUtil.setTextOrHide;
import static com.ralrevex.orionandroid.utils.UiUtil.setVisibility;

public class BaseSearchSectionViewHolder extends RecyclerView.ViewHolder {

    /**
     * The matcher is resolved through Koin on the first getValue call, so rows that never reach
     * the high-res branch never resolve it.
     */
    private final Lazy<IHighResMatcher> highResMatcher = KoinJavaComponent.inject(IHighResMatcher.class);

    private final Context mContext;

    private final ImageView logoImage;
    private final TextView firstLineView;
    private final TextView secondLineView;
    private final TextView thirdLineView;
    private final TextView durationView;
    private final View removeButton;
    private final View itemContainer;
    private final View replayView;
    private final HznBasicProgressBar watchProgressBar;
    private final View watchedLabel;

    public BaseSearchSectionViewHolder(Context context, int layoutId) {
        // The caller chooses the layout, and it is inflated with a null root. Any id the chosen
        // layout lacks comes back null from findViewById, which is why replayView and durationView
        // are null-checked before use.
        super(LayoutInflater.from(context).inflate(layoutId, null));
        logoImage = itemView.findViewById(R.id.logo);
        firstLineView = itemView.findViewById(R.id.first_line);
        secondLineView = itemView.findViewById(R.id.second_line);
        thirdLineView = itemView.findViewById(R.id.third_line);
        removeButton = itemView.findViewById(R.id.remove);
        itemContainer = itemView.findViewById(R.id.item);
        replayView = itemView.findViewById(R.id.adapter_search_item_replay);
        watchProgressBar = itemView.findViewById(R.id.adapter_search_item_watch_progress);
        watchedLabel = itemView.findViewById(R.id.adapter_search_item_watched_label);
        durationView = itemView.findViewById(R.id.duration);
        mContext = context;
    }

    /**
     * The four label strings come from the caller and are concatenated as given to build the
     * second line. The second line depends on the entry kind: episode position and title for a
     * series episode, season or episode count for a series, and genre for anything else.
     */
    public void bindMoviesAndSeries(MoviesAndSeriesEntry data, String episodeShort, String seriesShort,
                                    String season, String episodeS, View.OnClickListener onClickListener) {
        showView();

        String imageUrl;
        final String path = data.getImageUrlPortrait();
        // With a portrait path the matcher builds a high-res URL from it, passing 6. Without one,
        // the row falls back to the entry's plain image URL.
        if (isEmpty(path)) {
            imageUrl = data.getImage();
        } else {
            imageUrl = highResMatcher.getValue().getHighResPortraitUrl(6, path);
        }

        // The source image is kept in the disk cache and faded in; if loading fails, the on-demand
        // fallback drawable is shown in the logo.
        ImageLoader.with(mContext)
                .url(imageUrl)
                .crossFade()
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .errorDrawable(getDrawable(mContext, R.drawable.ic_fallback_on_demand))
                .into(logoImage);

        setVisibility(logoImage, View.VISIBLE);
        String firstLineText;
        String secondLineText;
        firstLineText = data.getTitle();
        setTextOrHide(firstLineView, firstLineText);

        // The episode check comes first, so an entry that is both an episode and a series takes
        // the episode layout and never reaches the season or count branch.
        if (data.isSeriesEpisode()) {
            final String seasonNumber = data.getSeriesNumber();
            final String episodeNumber = data.getEpisodeNumber();
            String episodeTitle = data.getEpisodeSecondaryTitle();
            StringBuilder builder = new StringBuilder();
            // Each part is added only when present. For example, seriesShort "S", season "2",
            // episodeShort "E", episode "5" and title "Pilot" give "S2, E5 - Pilot", while only a
            // season gives "S2, " with the separator kept.
            if (!isEmpty(seasonNumber)) {
                builder.append(seriesShort).append(seasonNumber).append(", ");
            }
            if (!isEmpty(episodeNumber)) {
                builder.append(episodeShort).append(episodeNumber).append(" - ");
            }
            if (!isEmpty(episodeTitle)) {
                builder.append(episodeTitle);
            }
            setTextOrHide(secondLineView, builder.toString());
        } else if (data.isSeries()) {
            StringBuilder builder = new StringBuilder();
            // A series that is neither a season nor an episode list leaves the builder empty, so
            // an empty string goes to setTextOrHide. An episode count of 12 with episodeS
            // "episodes" gives "12 episodes".
            if (data.isSeason()) {
                final String seasonNumber = data.getSeriesNumber();
                builder.append(season).append(" ").append(seasonNumber);
            } else if (data.isEpisodes()) {
                int episodesCount = data.getEpisodeCount();
                builder.append(episodesCount)
                        .append(" ")
                        .append(episodeS);
            }
            setTextOrHide(secondLineView, builder.toString());
        } else {
            secondLineText = data.getGenre();
            setTextOrHide(secondLineView, secondLineText);
        }
        // This kind never uses the third line, so it is hidden here to clear any text a recycled
        // holder kept from a TV program bind.
        setVisibility(thirdLineView, View.GONE);
        IBookmark bookmark = data.getBookmark();
        // The watched label follows the bookmark's completed flag. The progress bar appears only
        // for a positive progress, computed against the duration, or against 0 when the duration
        // is null.
        if (bookmark != null) {
            setVisibility(watchedLabel, bookmark.isCompleted() ? View.VISIBLE : View.GONE);
            Long programDuration = data.getDurationInMillis();
            int progress = BookMarkKt.getProgress(bookmark, programDuration == null ? 0 : programDuration, 0);
            if (progress > 0) {
                UiUtil.setVisibility(watchProgressBar, View.VISIBLE);
                watchProgressBar.setProgress(progress);
            } else {
                UiUtil.setVisibility(watchProgressBar, View.GONE);
            }
        } else {
            // Without a bookmark, both progress views are hidden so a recycled row does not keep
            // the previous item's progress.
            UiUtil.setVisibility(watchProgressBar, View.GONE);
            setVisibility(watchedLabel, View.GONE);
        }

        itemView.setTag(data);
        itemView.setOnClickListener(onClickListener);
        logoImage.setContentDescription(firstLineText + " " + mContext.getString(R.string.ACCESSIBILITY_POSTER));
    }

    /**
     * Only the logo and the first line are set here. The actor fallback is shown as a placeholder
     * while loading, without animation, and the other text lines and progress views keep whatever
     * state the layout or an earlier bind left.
     */
    public void bindPerson(final PersonEntry data, View.OnClickListener onClickListener) {
        showView();
        ImageLoader.with(mContext)
                  .url(data.getImage())
                  .placeholder(getDrawable(mContext, R.drawable.ic_fallback_actors))
                  .dontAnimate()
                  .into(logoImage);
        String name = data.getName();
        setTextOrHide(firstLineView, name);
        itemView.setTag(data);
        itemView.setOnClickListener(onClickListener);
        logoImage.setContentDescription(name + " " + mContext.getString(R.string.ACCESSIBILITY_POSTER));
    }

    /**
     * Text-only entry shown at 16sp. The click listener and the tag go on the first line view
     * rather than itemView, and showView is not called.
     */
    public void bindPopular(final SearchItem searchItem, View.OnClickListener onClickListener) {
        firstLineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        firstLineView.setOnClickListener(onClickListener);
        firstLineView.setTag(searchItem);
        setTextOrHide(firstLineView, searchItem.getTitle());
    }

    public void bindProvider(final ProviderEntry data, View.OnClickListener onClickListener) {
        showView();
        ImageLoader.with(mContext)
                .url(data.getLogo())
                .crossFade()
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .errorDrawable(getDrawable(mContext, R.drawable.ic_fallback_on_demand))
                .into(logoImage);

        setVisibility(logoImage, View.VISIBLE);
        String providerName = data.getTitle();
        setTextOrHide(firstLineView, providerName);
        itemView.setTag(data);
        itemView.setOnClickListener(onClickListener);
        logoImage.setContentDescription(providerName + " " + mContext.getString(R.string.ACCESSIBILITY_POSTER));
    }

    public void bindRecent(final SearchItem searchItem, View.OnClickListener removeOnClickListener, View.OnClickListener onClickListener) {
        // On large layouts the first line is given new FrameLayout params: wrap-content width,
        // full height, vertically centred against the right edge with a 48dp right margin.
        if (HorizonConfig.getInstance().isLarge()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            params.rightMargin = UiUtil.dpToPx(mContext, 48);
            firstLineView.setLayoutParams(params);
        }
        firstLineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        firstLineView.setOnClickListener(onClickListener);
        firstLineView.setTag(searchItem);
        setTextOrHide(firstLineView, searchItem.getTitle());

        // The remove button is tagged with the same item, so the remove listener can tell which
        // entry to drop without any other state.
        setVisibility(removeButton, View.VISIBLE);
        removeButton.setOnClickListener(removeOnClickListener);
        removeButton.setTag(searchItem);
    }

    /**
     * Uses the same portrait or plain image choice as movies, with the linear fallback drawable.
     * The first line takes the first non-empty value of title, episode title and episode secondary
     * title, and is hidden when all three are empty.
     */
    public void bindTvProgram(final TvProgramEntry data, View.OnClickListener onClickListener) {
        showView();
        String imageUrl;
        final String path = data.getImageUrlPortrait();
        if (isEmpty(path)) {
            imageUrl = data.getImage();
        } else {
            imageUrl = highResMatcher.getValue().getHighResPortraitUrl(6, path);
        }

        ImageLoader.with(mContext)
                .url(imageUrl)
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .crossFade()
                .errorDrawable(getDrawable(mContext, R.drawable.ic_fallback_linear))
                .into(logoImage);

        setVisibility(logoImage, View.VISIBLE);
        String title = data.getTitle();
        String episodeTitle = data.getEpisodeTitle();
        String episodeSecondaryTitle = data.getEpisodeSecondaryTitle();

        boolean hasTitle = !isEmpty(title);
        boolean hasEpisodeTitle = !isEmpty(episodeTitle);
        boolean hasEpisodeSecondaryTitle = !isEmpty(episodeSecondaryTitle);
        boolean isTitleEmpty = !hasTitle && !hasEpisodeTitle && !hasEpisodeSecondaryTitle;
        if (isTitleEmpty) {
            setVisibility(firstLineView, View.GONE);
        } else {
            setTextOrHide(firstLineView, hasTitle ? title : hasEpisodeTitle ? episodeTitle : episodeSecondaryTitle);
        }
        setTextOrHide(secondLineView, data.getGenre());
        String third = null;
        // The third line repeats an episode title only when a main title already fills the first
        // line, so the same text never appears twice. For example, title "News" with secondary
        // title "Late" shows "News" then "Late", while an empty title with episode title "X" shows
        // "X" and hides the third line.
        if (hasTitle && (hasEpisodeTitle || hasEpisodeSecondaryTitle)) {
            third = hasEpisodeTitle ? episodeTitle : episodeSecondaryTitle;
            setTextOrHide(thirdLineView, third);
        } else {
            setVisibility(thirdLineView, View.GONE);
        }

        // The replay badge exists only in some layouts. When present, it follows the entry's
        // computed replay availability.
        if (replayView != null) {
            setVisibility(replayView, data.isCalculatedReplayAvailable() ? View.VISIBLE : View.GONE);
        }

        itemView.setTag(data);
        itemView.setOnClickListener(onClickListener);
        // The accessibility label uses the same fallback order as the first line.
        logoImage.setContentDescription((hasTitle ? title : hasEpisodeTitle ? episodeTitle : episodeSecondaryTitle) + " " + mContext.getString(R.string.ACCESSIBILITY_POSTER));
    }

    public void bindWebChannel(final com.ralrevex.m4w.core.models.Channel channel, View.OnClickListener onClickListener) {
        showView();
        ImageLoader.with(mContext)
                .url(channel.getImageUrl())
                .crossFade()
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .errorDrawable(getDrawable(mContext, R.drawable.ic_fallback_on_demand))
                .into(logoImage);

        setVisibility(logoImage, View.VISIBLE);
        String title = channel.getTitle();
        // The channel's shorter title fills the second line.
        String genre = channel.getShorterTitle();
        setTextOrHide(firstLineView, title);
        setTextOrHide(secondLineView, genre);
        itemView.setTag(channel);
        itemView.setOnClickListener(onClickListener);
        logoImage.setContentDescription(title + " " + mContext.getString(R.string.ACCESSIBILITY_POSTER));
    }

    public void bindWebVideo(final Video video, View.OnClickListener onClickListener) {
        showView();
        ImageLoader.with(mContext)
                .url(video.getImageUrl())
                .crossFade()
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .errorDrawable(getDrawable(mContext, R.drawable.ic_fallback_on_demand))
                .into(logoImage);

        UiUtil.setVisibility(logoImage, View.VISIBLE);
        String title = video.getTitle();
        String source = video.getSource();
        setTextOrHide(firstLineView, title);
        setTextOrHide(secondLineView, source);
        // The duration is given in seconds and converted to milliseconds before formatting, so 90
        // becomes 90000 ms. A null or non-positive duration sets null text, which clears any value
        // left from a previous bind.
        String duration = video.getDuration() != null && video.getDuration() > 0
                ? TimeUtil.formatTimeInMillis(TimeUnit.SECONDS.toMillis(video.getDuration()))
                : null;
        if (durationView != null) {
            durationView.setText(duration);
        }
        itemView.setTag(video);
        itemView.setOnClickListener(onClickListener);
        logoImage.setContentDescription(title + " " + mContext.getString(R.string.ACCESSIBILITY_POSTER));
    }

    /**
     * Only the inner item container is toggled. itemView keeps its own visibility and its slot in
     * the list.
     */
    public void hideView() {
        setVisibility(itemContainer, View.GONE);
    }

    public void showView() {
        setVisibility(itemContainer, View.VISIBLE);
    }
}
