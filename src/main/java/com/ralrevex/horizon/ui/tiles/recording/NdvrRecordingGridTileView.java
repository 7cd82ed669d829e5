/*
 * Grid tile for a network recording that draws its poster as a CardStackView, with one card per
 * image count set through setImagesCount. viewPoster only stores the URL and the delegate. Posters
 * are actually loaded in onCardAdded, which the stack calls after each of its layout passes. The
 * front card uses the caller's delegate, while the two cards behind it use internal delegates that
 * load the same image with progressively stronger dark tints. The selection and watched labels are
 * offset so they clear the stacked cards.
 */
package com.ralrevex.horizon.ui.tiles.recording;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;
import com.ralrevex.horizon.ui.tiles.basic.GridPercentBasicTileView;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.utils.UiUtil;

public class NdvrRecordingGridTileView extends GridPercentBasicTileView implements CardStackView.OnCardsAddedListener, INdvrRecordingTileView {
    private final CardStackView cardStack;
    private final String lockedLabel;
    private final Context context;
    @Px
    private final int selectionMargin;
    /**
     * Second card from the front: the same URL is loaded with the DarknessOpacity40 tint, a source
     * disk cache and the on-demand fallback image if loading fails.
     */
    private final IPosterViewDelegate backCardPosterDelegate = new IPosterViewDelegate() {
        @Override
        public void display(@Nullable String url, @NonNull ImageView posterView) {
            ImageLoader
                    .with(context)
                    .url(url)
                    .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                    .crossFade()
                    .errorDrawable(VectorHelper.getDrawable(context, R.drawable.ic_fallback_on_demand))
                    .colorTransformation(ContextCompat.getColor(context, R.color.DarknessOpacity40))
                    .into(posterView);
        }
    };
    /**
     * Third card from the front: the same loading as the second card, but with the stronger
     * DarknessOpacity66 tint.
     */
    private final IPosterViewDelegate deepBackCardPosterDelegate = new IPosterViewDelegate() {
        @Override
        public void display(@Nullable String url, @NonNull ImageView posterView) {
            ImageLoader
                    .with(context)
                    .url(url)
                    .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                    .crossFade()
                    .errorDrawable(VectorHelper.getDrawable(context, R.drawable.ic_fallback_on_demand))
                    .colorTransformation(ContextCompat.getColor(context, R.color.DarknessOpacity66))
                    .into(posterView);
        }
    };
    /**
     * Both are set only by viewPoster and read in onCardAdded. viewPoster must therefore run
     * before the stack adds cards, because the front delegate is dereferenced there.
     */
    private String posterUrl;
    private IPosterViewDelegate frontCardPosterDelegate;

    public NdvrRecordingGridTileView(Context context) {
        this(context, null);
    }

    public NdvrRecordingGridTileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NdvrRecordingGridTileView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        lockedLabel = context.getString(R.string.ACCESSIBILITY_LOCKED);
        cardStack = findViewById(R.id.card_poster);
        // Registering here means every later layout pass of the stack triggers onCardAdded.
        cardStack.setOnCardsAddedListener(this);
        selectionMargin = UiUtil.dimenToPx(getResources(), R.dimen.tile_selection_grid_margin);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_recording_tile;
    }

    @Override
    public void onCardAdded() {
        int childCount = cardStack.getChildCount();

        // The labels move by the combined offset of the cards behind the front one. Example: three
        // cards with an 8 px horizontal shift move the selection label selectionMargin plus 16 px
        // from the right.
        setSelectionLabelRightOffset(selectionMargin + cardStack.getHorizontalChildShift() * (childCount - 1));
        setWatchedLabelBottomOffset(cardStack.getVerticalChildShift() * (childCount - 1));

        // Children are ordered back to front, so the last child is the front card. Cards deeper
        // than the third from the front get no image.
        for (int i = 0; i < childCount; i++) {
            View child = cardStack.getChildAt(i);
            // Each card takes on the tile's current selected state.
            child.setSelected(isSelected());
            if (i == childCount - 1) {
                frontCardPosterDelegate.display(posterUrl, (ImageView) child.findViewById(R.id.image_view));
            } else if (i == childCount - 2) {
                backCardPosterDelegate.display(posterUrl, (ImageView) child.findViewById(R.id.image_view));
            } else if (i == childCount - 3) {
                deepBackCardPosterDelegate.display(posterUrl, (ImageView) child.findViewById(R.id.image_view));
            }
        }
    }

    @Override
    public void setImagesCount(int count) {
        // Rebuilds the stack. Posters are loaded again once the new cards are laid out.
        cardStack.setItemsCount(count);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection is pushed down to the existing cards so their look follows the tile.
        for (int i = 0; i < cardStack.getChildCount(); i++) {
            cardStack.getChildAt(i).setSelected(selected);
        }
    }

    protected void setWatchedLabelBottomOffset(@Px int offset) {
        if (mWatchedLabelText != null) {
            // Only MarginLayoutParams carry a bottom margin, so with any other params type the
            // label stays where it is.
            if (mWatchedLabelText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) mWatchedLabelText.getLayoutParams();
                if (lps.bottomMargin != offset) {
                    lps.bottomMargin = offset;
                }
                mWatchedLabelText.setLayoutParams(lps);
            }
        }
    }

    @Override
    public void showLockIcon(Drawable drawable) {
        // The lock icon and the locked accessibility suffix are added only when the first line has
        // text. For example, a title "News" is announced as "News. " followed by the locked label.
        if (mFirstLine.length() > 0) {
            mFirstLine.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mFirstLine.setContentDescription(mFirstLine.getText() + ". " + lockedLabel);
        }
    }

    @Override
    public void viewPoster(@Nullable String url, @NonNull IPosterViewDelegate callback) {
        // Nothing is loaded here. The URL and delegate wait for the next onCardAdded call, which
        // follows the stack's next layout pass.
        posterUrl = url;
        frontCardPosterDelegate = callback;
    }
}
