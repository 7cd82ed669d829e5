/*
 * Shows a recording as a list tile with a stack of poster cards, the title lines and a watched
 * label. viewPoster only stores the poster URL and loader delegate. setImagesCount passes the card
 * count to the card stack, which calls back onCardAdded, and that callback loads the stored poster
 * into the front cards. Lock-icon, watched-label and line-visibility calls change the text lines
 * inherited from the list tile. mContext, mPosterUrl and mPosterDelegate are shared between the
 * setters, the card callback and the dimmed-poster lambdas.
 */
package com.ralrevex.horizon.ui.tiles.recording;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;
import com.ralrevex.horizon.ui.tiles.basic.ListBasicTileView;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;

public class NdvrRecordingListTileView extends ListBasicTileView implements CardStackView.OnCardsAddedListener,
        INdvrRecordingTileView {
    private Context mContext;
    private final CardStackView mCardStack;
    private TextView mWatchedLabel;
    private final String mLockedDescription;

    private IPosterViewDelegate mPosterDelegate;
    private String mPosterUrl;

    /**
     * The lambda reads mContext each time it runs, not when the field is initialised (mContext is
     * still null at that point). It caches the source on disk, cross-fades, falls back to the
     * on-demand icon on error and tints the poster with the 40 darkness colour.
     */
    private final IPosterViewDelegate mDimmedPosterDelegate40 = (thumbnail, imageView) -> ImageLoader.with(mContext)
            .url(thumbnail)
            .diskCacheStrategy(StorageCacheStrategy.SOURCE)
            .crossFade()
            .errorDrawable(VectorHelper.getDrawable(mContext, R.drawable.ic_fallback_on_demand))
            .colorTransformation(ContextCompat.getColor(mContext, R.color.DarknessOpacity40))
            .into(imageView);

    /**
     * Same loading chain as the 40 delegate, but with the darker 66 tint. It is used for the third
     * card from the front.
     */
    private final IPosterViewDelegate mDimmedPosterDelegate66 = (thumbnail, imageView) -> ImageLoader.with(mContext)
            .url(thumbnail)
            .diskCacheStrategy(StorageCacheStrategy.SOURCE)
            .crossFade()
            .errorDrawable(VectorHelper.getDrawable(mContext, R.drawable.ic_fallback_on_demand))
            .colorTransformation(ContextCompat.getColor(mContext, R.color.DarknessOpacity66))
            .into(imageView);

    public NdvrRecordingListTileView(Context context) {
        this(context, null);
    }

    public NdvrRecordingListTileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NdvrRecordingListTileView(Context context, AttributeSet attrs, int defStyle) {
        // The card stack is looked up only after super returns, so the tile layout already holds
        // it. Any callback that arrives during super would still see mCardStack as null.
        super(context, attrs, defStyle);
        mContext = context;

        mLockedDescription = context.getString(R.string.ACCESSIBILITY_LOCKED);

        mCardStack = findViewById(R.id.card_poster);
        // Registers this tile so the stack reports each added card and the posters can be loaded
        // then.
        mCardStack.setOnCardsAddedListener(this);
    }

    private static void hideIfEmpty(TextView textView) {
        // GONE rather than INVISIBLE, so an empty line takes no space in the layout.
        textView.setVisibility(textView.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void correctLines() {
        // The first line is held to one row here, whatever text the other lines hold.
        mFirstLine.setMaxLines(1);
        hideIfEmpty(mSecondLine);
        hideIfEmpty(mThirdLine);
        hideIfEmpty(mWatchedLabel);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_recording_tile;
    }

    @Override
    public void hideWatchedLabel() {
        // A later correctLines, for example from showWatchedLabel, shows the label again if it
        // still has text.
        mWatchedLabel.setVisibility(GONE);
    }

    /**
     * viewPoster must have been called before cards are added, because mPosterDelegate is
     * otherwise null. A single card gets the plain poster. With three cards, index 2 is plain, 1
     * is dimmed 40 and 0 is dimmed 66. In general the last card is plain and the two before it
     * are dimmed 40 and 66. Cards further back get no image.
     */
    @Override
    public void onCardAdded() {
        int count = mCardStack.getChildCount();
        // The single-card branch gives the same result as the loop with count 1, since index 0 is
        // then count - 1. A count of 0 does nothing.
        if (count == 1) {
            mPosterDelegate.display(mPosterUrl,
                    (ImageView) mCardStack.getChildAt(0).findViewById(R.id.image_view));
        } else {
            for (int i = 0; i < count; i++) {
                if (i == count - 1) {
                    mPosterDelegate.display(mPosterUrl,
                            (ImageView) mCardStack.getChildAt(i).findViewById(R.id.image_view));
                } else if (i == count - 2) {
                    mDimmedPosterDelegate40.display(mPosterUrl,
                            (ImageView) mCardStack.getChildAt(i).findViewById(R.id.image_view));
                } else if (i == count - 3) {
                    mDimmedPosterDelegate66.display(mPosterUrl,
                            (ImageView) mCardStack.getChildAt(i).findViewById(R.id.image_view));
                }
            }
        }
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        // The label is assigned before super.onCreateView runs, so it is already set during the
        // base setup.
        mWatchedLabel = findViewById(R.id.fourth_line);
        super.onCreateView(context, attrs);
    }

    @Override
    public void setImagesCount(int imagesCount) {
        mCardStack.setItemsCount(imagesCount);
    }

    @Override
    public void showLockIcon(Drawable lockIcon) {
        // With an empty title, neither the icon nor the "locked" description is added. The
        // description is rebuilt from the text each time, so repeated calls do not stack up
        // suffixes.
        if (mFirstLine.length() > 0) {
            mFirstLine.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null);
            mFirstLine.setContentDescription(mFirstLine.getText() + ". " + mLockedDescription);
        }
    }

    @Override
    public void showWatchedLabel(@NonNull String watchedLabel) {
        mWatchedLabel.setText(watchedLabel);
        // Reapplies visibility, so an empty label hides it and a non-empty one shows it.
        correctLines();
    }

    @Override
    public void viewPoster(@Nullable String thumbnail, @NonNull IPosterViewDelegate posterViewDelegate) {
        // Nothing is drawn here. The values are only used the next time the stack reports an added
        // card.
        mPosterUrl = thumbnail;
        mPosterDelegate = posterViewDelegate;
    }
}
