/*
 * Turns tile items into tile views. Most basic tiles go through bindBasic(), which each public
 * method feeds with a title, up to two extra lines, the first non-empty poster URL from an ordered
 * list, a fallback drawable, and the progress, watched, locked and adult flags. The methods that
 * take an edit mode then call bindEditTile(). Genre, promotional, tonight-on-TV and editorial
 * tiles set their text and poster directly. Posters load through a per-call delegate that shows
 * the fallback on error, and contentAttribution decides whether provider names appear.
 */
package com.ralrevex.orionandroid.ui.landing;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.horizon.ui.landing.IContinueTileItem;
import com.ralrevex.horizon.ui.landing.IEditMode;
import com.ralrevex.horizon.ui.landing.IEditorialGridTileItem;
import com.ralrevex.horizon.ui.landing.INdvrRecordingTileItem;
import com.ralrevex.horizon.ui.landing.IRecommendationTileItem;
import com.ralrevex.horizon.ui.landing.IRentedTileItem;
import com.ralrevex.horizon.ui.landing.ITileBinder;
import com.ralrevex.horizon.ui.landing.PromotionalItem;
import com.ralrevex.horizon.ui.landing.ProviderTileItem;
import com.ralrevex.horizon.ui.landing.ReplayTileItem;
import com.ralrevex.horizon.ui.landing.TonightOnTvItem;
import com.ralrevex.horizon.ui.landing.VodTileItem;
import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;
import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.horizon.ui.tiles.editorial.IEditorialTileView;
import com.ralrevex.horizon.ui.tiles.genre.IGenreTileView;
import com.ralrevex.horizon.ui.tiles.promotional.IPromotionalTileView;
import com.ralrevex.horizon.ui.tiles.recording.INdvrRecordingTileView;
import com.ralrevex.horizon.ui.tiles.tonightOnTv.ITonightOnTvView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.model.genres.IGenresModel;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;

import java.util.Date;

/**
 * Fills the app's tiles from their items: the title and the lines below it, the poster (the first
 * image the item has, with a fallback per kind of content), the watch progress and watched label,
 * the lock icon, adult content in place of the poster, and the tile's part in editing its list.
 * With content attribution on, tiles name the item's provider.
 */
public class TileBinder implements ITileBinder {

    /**
     * Supplies every string, drawable, image load and date format the binder makes.
     */
    private final Context context;
    /**
     * Fixed for each instance; when false, replay, recommendation and continue tiles leave their
     * provider line empty.
     */
    private final boolean contentAttribution;

    public TileBinder(Context context) {
        this(context, false);
    }

    public TileBinder(Context context, boolean contentAttribution) {
        this.context = context;
        this.contentAttribution = contentAttribution;
    }

    @Override
    public void bindOnDemand(VodTileItem item, IBasicTileView tileView, @Nullable IEditMode editMode) {
        // The second and third lines come from the item's text lines, each null when its line
        // object is null.
        bindBasic(tileView, item.getName(), text(item.getSecondLine()), text(item.getThirdLine()),
                firstNotEmpty(item.getImageUrlPortrait(), item.getShowPoster(), item.getEpisodePoster()),
                R.drawable.ic_fallback_on_demand, item.getProgressPercent(), item.isWatched(), item.isLocked(), item.isAdult());
        bindEditTile(tileView, editMode);
    }

    public void bindReplay(ReplayTileItem item, IBasicTileView tileView, @Nullable IEditMode editMode) {
        // The provider shows as the second line only with attribution on; the third line is the
        // medium date of the latest broadcast start.
        bindBasic(tileView, item.getTitle(), contentAttribution ? item.getProviderTitle() : null,
                formatDate(item.getLatestBroadcastStartTime()),
                firstNotEmpty(item.getImageUrlPortrait(), item.getShowPoster(), item.getEpisodePoster()),
                R.drawable.ic_fallback_linear, item.getProgressPercent(), item.isWatched(), item.isLocked(), item.isAdult());
        bindEditTile(tileView, editMode);
    }

    public void bindRecommendations(IRecommendationTileItem item, IBasicTileView tileView, @Nullable IEditMode editMode) {
        // A listing shows its date. Otherwise the provider shows only with attribution on, so with
        // attribution off a non-listing tile has no second line.
        String second = item.isListing() ? formatDate(item.getDate()) : contentAttribution ? item.getProvider() : null;
        // Linear and listing items fall back to the linear drawable, and all others to the
        // on-demand one.
        bindBasic(tileView, item.getName(), second, text(item.getThirdLine()),
                firstNotEmpty(item.getImageUrlPortrait(), item.getShowPoster(), item.getEpisodePoster()),
                item.isLinear() || item.isListing() ? R.drawable.ic_fallback_linear : R.drawable.ic_fallback_on_demand,
                item.getProgressPercent(), item.isWatched(), item.isLocked(), item.isAdult());
        bindEditTile(tileView, editMode);
    }

    @Override
    public void bindProvider(ProviderTileItem item, IBasicTileView tileView) {
        // Only the title line is set. Provider tiles take no edit mode, so their edit controls are
        // left as they were.
        bindBasic(tileView, item.getTitle(), null, null,
                firstNotEmpty(item.getImageUrlPortrait(), item.getShowPoster(), item.getEpisodePoster()),
                R.drawable.ic_fallback_on_demand, item.getProgressPercent(), item.isWatched(), item.isLocked(), item.isAdult());
    }

    @Override
    public void bindEditorialGridItem(IEditorialGridTileItem item, IBasicTileView tileView) {
        // A series shows its episode count as plain digits (an episode count of 12 becomes "12");
        // other items have no second line.
        String second = item.isSeries() ? String.valueOf(item.getEpisodeCount()) : null;
        bindBasic(tileView, item.getTitle(), second, null,
                firstNotEmpty(item.getImageUrlPortrait(), item.getShowPoster(), item.getEpisodePoster()),
                R.drawable.ic_fallback_on_demand, item.getProgressPercent(), item.isWatched(), item.isLocked(), item.isAdult());
    }

    @Override
    public void bindContinue(IContinueTileItem item, IBasicTileView tileView, @Nullable IEditMode editMode) {
        // Series show their secondary title, replays show the date of their latest broadcast, and
        // anything else has no second line. The provider goes to the third line only with
        // attribution on.
        String second = item.isSeries() ? item.getSecondaryTitle()
                : item.isReplay() ? formatDate(item.getLatestBroadcastStartTime()) : null;
        // Unlike the other basic tiles, the landscape image is tried second, before the show and
        // episode posters.
        bindBasic(tileView, item.getTitle(), second, contentAttribution ? item.getProvider() : null,
                firstNotEmpty(item.getImageUrlPortrait(), item.getImageUrlLand(), item.getShowPoster(), item.getEpisodePoster()),
                item.isReplay() ? R.drawable.ic_fallback_linear : R.drawable.ic_fallback_on_demand,
                item.getProgressPercent(), item.isWatched(), item.isLocked(), item.isAdult());
        bindEditTile(tileView, editMode);
    }

    @Override
    public void bindWatch(IContinueTileItem item, IBasicTileView tileView, @Nullable IEditMode editMode) {
        // Watch tiles are bound exactly like continue tiles.
        bindContinue(item, tileView, editMode);
    }

    @Override
    public void bindRented(IRentedTileItem item, IBasicTileView tileView, @Nullable IEditMode editMode) {
        // Rented tiles are never shown locked, and their third line is the rental end date. Only
        // series get a second line.
        bindBasic(tileView, item.getTitle(), item.isSeries() ? item.getSecondaryTitle() : null,
                formatDate(item.getRentalEnd()), firstNotEmpty(item.getImageUrlPortrait(), item.getPoster()),
                R.drawable.ic_fallback_on_demand, item.getProgressPercent(), item.isWatched(), false, item.isAdult());
        bindEditTile(tileView, editMode);
    }

    /**
     * In edit mode (type 1) the tile shows its selection label and a remove icon that removes the
     * item; otherwise neither.
     */
    @Override
    public void bindEditTile(IBasicTileView tileView, @Nullable final IEditMode editMode) {
        // The else branch hides both controls explicitly, so a view that showed them for an
        // earlier binding no longer does.
        if (editMode != null && editMode.getEditModeType() == 1) {
            tileView.showSelectionLabel();
            tileView.showRemoveIcon(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal is left to the edit mode; the binder does not touch the item or the
                    // view here.
                    editMode.onItemRemoved();
                }
            });
        } else {
            tileView.hideSelectionLabel();
            tileView.hideRemoveIcon();
        }
    }

    @Override
    public void bindNdvrRecording(INdvrRecordingTileItem item, @Nullable IEditMode editMode, INdvrRecordingTileView tileView) {
        // The third line is the text of the item's third line object, or null when that object is
        // null. Posters are tried across six fields in the order given.
        bindBasic(tileView, item.getFirstLine(), item.getSecondLine(),
                item.getThirdLine() == null ? null : item.getThirdLine().getText(),
                firstNotEmpty(item.getImageUrlPortrait(), item.getShowPosterUrl(), item.getShowPoster(),
                        item.getSeasonPosterUrl(), item.getEpisodePoster(), item.getBoxCoverUrl()),
                // an adult recording is hidden while locked (the placeholder); the adult section shows it
                R.drawable.ic_fallback_linear, item.getProgressPercent(), item.isWatched(), false, item.isAdult() && item.isLocked());
        // The lock is shown through the recording view's own lock icon, because bindBasic was
        // passed false and hid the generic icon.
        if (item.isLocked()) {
            tileView.showLockIcon(VectorHelper.getDrawable(context, R.drawable.ic_inline_icons_lock));
        }
        bindEditTile(tileView, editMode);
    }

    @Override
    public void bindWatchedLabel(INdvrRecordingTileItem item, IBasicTileView tileView) {
        // Sets only the watched label and leaves the rest of the tile as it was bound.
        if (item.isWatched()) {
            tileView.showWatchedLabel(context.getString(R.string.WATCHED_INDICATOR_WATCHED));
        } else {
            tileView.hideWatchedLabel();
        }
    }

    public void bindGenre(IGenresModel.IGenreItem item, IGenreTileView tileView) {
        tileView.setTitle(item.getTitle());
        // Genre tiles take their single image URL as it is, with the on-demand fallback.
        tileView.viewImagePoster(item.getImageUrl(), posterDelegate(R.drawable.ic_fallback_on_demand));
    }

    public void bindPromotional(PromotionalItem item, IPromotionalTileView tileView) {
        tileView.setTitle(item.getTitle());
        tileView.setSubTitle(item.getSubtitle());
        tileView.setPosterContentDescription(item.getTitle());
        tileView.viewImagePoster(item.getPosterUri(), posterDelegate(R.drawable.ic_fallback_on_demand));
    }

    public void bindTonightOnTv(TonightOnTvItem item, ITonightOnTvView tileView) {
        // bindPromotional accepts the tonight-on-TV view, so the title, subtitle, description and
        // poster are set first. The logo is added afterwards, with the linear fallback.
        bindPromotional(item, tileView);
        tileView.viewLogo(item.getLogoUri(), posterDelegate(R.drawable.ic_fallback_linear));
    }

    public void bindEditorial(PromotionalItem item, IEditorialTileView tileView) {
        // Works like bindPromotional, but without a subtitle.
        tileView.setTitle(item.getTitle());
        tileView.setPosterContentDescription(item.getTitle());
        tileView.viewImagePoster(item.getPosterUri(), posterDelegate(R.drawable.ic_fallback_on_demand));
    }

    private void bindBasic(IBasicTileView tileView, String title, @Nullable String secondLine, @Nullable String thirdLine,
                           @Nullable String posterUrl, @DrawableRes int fallback, int progress, boolean watched,
                           boolean locked, boolean adult) {
        // The lines are cleared before the three are set, so no text from an earlier binding
        // remains. A null second or third line is passed on as it is.
        tileView.clearLines();
        tileView.setFirstLine(title);
        tileView.setSecondLine(secondLine);
        tileView.setThirdLine(thirdLine);
        tileView.setPosterContentDescription(title);
        // Adult content replaces the poster entirely with the adult texts, so posterUrl and
        // fallback go unused.
        if (adult) {
            tileView.hideViewPoster();
            tileView.setAdult(context.getString(R.string.ADULTCONTENT), context.getString(R.string.ADULTPROGRAMTEXT), null);
        } else {
            tileView.viewPoster(posterUrl, posterDelegate(fallback));
        }
        // Zero or negative progress hides the bar; a progress of 40 shows it at 40.
        if (progress > 0) {
            tileView.setWatchProgress(progress);
        } else {
            tileView.hideWatchProgress();
        }
        if (watched) {
            tileView.showWatchedLabel(context.getString(R.string.WATCHED_INDICATOR_WATCHED));
        } else {
            tileView.hideWatchedLabel();
        }
        // The lock icon carries an accessibility description; tiles that are not locked hide the
        // icon.
        if (locked) {
            tileView.showIcon(VectorHelper.getDrawable(context, R.drawable.ic_inline_icons_lock),
                    context.getString(R.string.ACCESSIBILITY_LOCKED));
        } else {
            tileView.hideIcon();
        }
    }

    /**
     * Builds a new delegate on each call, which captures the fallback. Each display loads the URL
     * with the source disk-cache strategy and a cross-fade, and shows the fallback drawable if
     * loading fails.
     */
    private IPosterViewDelegate posterDelegate(@DrawableRes final int fallback) {
        return new IPosterViewDelegate() {
            @Override
            public void display(@Nullable String url, @NonNull ImageView imageView) {
                ImageLoader.with(context)
                        .url(url)
                        .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                        .crossFade()
                        .errorDrawable(VectorHelper.getDrawable(context, fallback))
                        .into(imageView);
            }
        };
    }

    @Nullable
    private String formatDate(@Nullable Long time) {
        // Uses the medium date format for the context, so the text follows the user's date
        // settings. A null time gives null.
        return time == null ? null : android.text.format.DateFormat.getMediumDateFormat(context).format(new Date(time));
    }

    @Nullable
    private static String text(@Nullable ITileTextLine line) {
        return line == null ? null : line.getText();
    }

    @Nullable
    private static String firstNotEmpty(String... urls) {
        // Candidates are tried in the order given, so callers list their preferred image first.
        // For example, an empty portrait URL followed by a show poster of "a.jpg" gives "a.jpg".
        // Returns null when all are empty.
        for (String url : urls) {
            if (StringUtil.isNotEmpty(url)) {
                return url;
            }
        }
        return null;
    }
}
