/*
 * Hosts the soft zapping strip: a RecyclerView of programme tiles placed by
 * SoftZappingLayoutManager, plus a provider logo anchor sized and centered beside a tile.
 * onCreateView wires the touch listener, layout manager and adapter, and the setters below
 * dereference those fields, so it has to run first. Data setters forward to the adapter, and the
 * layout manager's scroll and position callbacks are relayed to one external listener.
 * setVerticalPageTransformation fades, scales and greys the view as a pager offset changes. The
 * setZappingState methods switch to another ZappingDimensions, optionally through a
 * ZappingAnimator chosen by platform level.
 */
package com.ralrevex.horizon.ui.player.zapping;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.player.ISeekBarProgressListener;
import com.ralrevex.horizon.ui.player.channelstrip.IFloatProgramTile;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView;
import com.ralrevex.horizon.ui.views.ProviderLogoView;
import com.ralrevex.orionandroid.extensions.ViewKt;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.watchtv.ILazyProgrammeTiles;
import com.ralrevex.orionandroid.viewmodel.watchtv.IStreamModel;
import com.ralrevex.ui.base.InflateFrameLayout;

import kotlin.jvm.functions.Function1;

public class SoftZappingView extends InflateFrameLayout
        implements IOnSoftPositionChangedListener {
    /**
     * Current pixel sizes. applyDimensions replaces them; anchor sizing and the focused check in
     * setVerticalPageTransformation read them.
     */
    private ZappingDimensions dimensions;
    private ProviderLogoView providerLogo;
    private SoftZappingLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SoftZappingAdapter adapter;

    /**
     * Pixel height of one programme tile, the box the anchor is centered against vertically.
     */
    private int tileHeight;
    /**
     * Zero-saturation filter built once in onCreateView and reused by the minimized state.
     */
    private ColorMatrixColorFilter grayscaleFilter;
    /**
     * Last offset passed to setVerticalPageTransformation, clamped to the range -1 to 1; it drives
     * the anchor's vertical translation.
     */
    private float verticalPosition;
    /**
     * Receives the layout manager's callbacks relayed by this view; null means they are dropped.
     */
    private IOnSoftPositionChangedListener positionListener;

    public SoftZappingView(Context context) {
        super(context);
    }

    public SoftZappingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftZappingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SoftZappingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * End state for offsets beyond ±1: half alpha, a half-size logo that is fully grey and
     * transparent, a hidden list, and the view disabled.
     */
    private void applyMinimizedState() {
        setAlpha(.5f);
        setScale(providerLogo, .5f);
        providerLogo.setColorFilter(grayscaleFilter);
        providerLogo.setAlpha(0f);
        setEnabled(false);
        recyclerView.setAlpha(0f);
    }

    /**
     * Maps an offset from -1 to 0 onto the in-between look. For example, -0.4 gives whole-view
     * alpha and logo scale 0.5 * -0.4 + 1 = 0.8, logo saturation 0.6 and list alpha 0.6; the logo
     * alpha is 0.6 only when focused, otherwise 1. At -1 these reach 0.5, 0.5, 0 and 0, matching
     * applyMinimizedState. The view stays disabled throughout.
     */
    private void applyTransitionProgress(@FloatRange(from = -1, to = 0) float positionOffset) {
        // apply dim effect on the whole soft dialog
        float alphaProgress = 0.5f * positionOffset + 1f;
        setAlpha(alphaProgress);
        setEnabled(false);
        // apply scale to the anchor (channel icon)
        setScale(providerLogo, alphaProgress);
        // apply grayscale to client provider logo
        providerLogo.setColorFilter(createSaturationFilter(1f + positionOffset));
        providerLogo.setAlpha(dimensions.focused
                && positionOffset != 0f ? 1f + positionOffset : 1f);
        recyclerView.setAlpha(1f + positionOffset);
    }

    private static void setScale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Stores the sizes, pushes them into the layout manager and requests layout so tile positions
     * are recomputed. The anchor is not resized here; callers do that.
     */
    private void applyDimensions(@NonNull ZappingDimensions config) {
        this.dimensions = config;
        layoutManager.updateConfig(config);
        layoutManager.requestLayout();
    }

    /**
     * ColorMatrix saturation 0 is greyscale and 1 leaves colours unchanged, so progress runs from
     * grey to full colour.
     */
    private static ColorFilter createSaturationFilter(float progress) {
        ColorMatrix grayscale = new ColorMatrix();
        grayscale.setSaturation(Math.abs(progress));
        return new ColorMatrixColorFilter(grayscale);
    }

    public SoftZappingAdapter getAdapter() {
        return adapter;
    }

    public ProviderLogoView getAnchor() {
        return providerLogo;
    }

    public int getCurrentPosition() {
        return layoutManager.getFocusedPosition();
    }

    /**
     * The cast assumes the RecyclerView still uses SoftZappingLayoutManager and that its centered
     * child is a ZappingProgramTileView.
     */
    public ZappingProgramTileView getCurrentView() {
        return (ZappingProgramTileView) ((SoftZappingLayoutManager) recyclerView.getLayoutManager()).findCenteredView();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_soft_zapping;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        Resources resources = getResources();
        // Uses the full-state sizes but overrides the preset's focused flag to true, so
        // setVerticalPageTransformation keeps the anchor untranslated until other dimensions are
        // applied.
        dimensions = new ZappingDimensions(resources, ZappingState.createFullState()
                .setFocusedState(true).build());
        recyclerView = findViewById(R.id.soft_zapping_recycler_view);
        // The listener reads the RecyclerView and centered tile back through this view's getters,
        // so it always sees the current tile.
        recyclerView.setOnTouchListener(new SoftZappingTouchListener(this));

        layoutManager = new SoftZappingLayoutManager(dimensions);
        adapter = new SoftZappingAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        providerLogo = findViewById(R.id.anchor);

        layoutManager.updateConfig(dimensions);
        // This view listens to the layout manager and relays scroll and soft-position changes to
        // positionListener through the two overrides below.
        layoutManager.softPositionListener = this;

        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        grayscaleFilter = new ColorMatrixColorFilter(matrix);
        // Read once, so later dimension changes reuse this tile height for centering.
        tileHeight = resources.getDimensionPixelSize(R.dimen.zapping_program_tile_item_height);

        // The anchor is sized inside this ViewKt.afterMeasured callback rather than inline.
        ViewKt.afterMeasured(this, new Function1() {
            @Override
            public Object invoke(Object o) {
                setAnchorSizeAndMakeCenter();
                return null;
            }
        });
    }

    @Override
    public void onScrollChanged(boolean scrolling) {
        if (positionListener != null) {
            positionListener.onScrollChanged(scrolling);
        }
    }

    @Override
    public void onSoftPositionChanged(int nextPosition) {
        if (positionListener != null) {
            positionListener.onSoftPositionChanged(nextPosition);
        }
    }

    /**
     * Applies the current icon size and left margin, and centers the anchor within one tile. For
     * example, a 120 px tile with a 72 px icon gives a top margin of (120 - 72) / 2 = 24.
     */
    public void setAnchorSizeAndMakeCenter() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) providerLogo.getLayoutParams();
        int anchorWidth = dimensions.channelIconWidth;
        int anchorHeight = dimensions.channelIconHeight;
        int margin = dimensions.anchorLeftMargin;
        int topMargin = (tileHeight - anchorHeight) / 2;
        layoutParams.width = anchorWidth;
        layoutParams.height = anchorHeight;
        layoutParams.leftMargin = margin;
        layoutParams.topMargin = topMargin;
        providerLogo.setLayoutParams(layoutParams);
    }

    /**
     * The model goes to the adapter for tiles it binds later, and is also set directly on the
     * centered tile already on screen, if there is one.
     */
    public void setLiveStreamModel(IStreamModel stream) {
        adapter.setLiveStreamModel(stream);
        ZappingProgramTileView currentTile = getCurrentView();
        if (currentTile != null) {
            currentTile.setLiveStreamModel(stream);
        }
    }

    public void setOnSoftPositionChangedListener(IOnSoftPositionChangedListener listener) {
        positionListener = listener;
    }

    /**
     * The same delegate serves the tiles' action buttons and the logo; a null delegate makes logo
     * clicks do nothing.
     */
    public void setProgramActionsClickListener(ZappingProgramTileView.IProgramActionsDelegate actionsDelegate) {
        adapter.setProgramActionsDelegate(actionsDelegate);

        providerLogo.setOnClickListener(new ProgramActionsClickListener(actionsDelegate));
    }

    public void setProgramSynopsisListener(ZappingProgramTileView.IProgramSynopsisListener synopsisListener) {
        adapter.synopsisListener = synopsisListener;
    }

    /**
     * The adapter gets the new tiles before scrollToPosition, so nextPosition indexes into the new
     * data. The logo shows the new channel's images.
     */
    public void setProgrammeTiles(String channelImageUrl, String clientProviderLogoUrl,
                                  ILazyProgrammeTiles tiles,
                                  int nextPosition,
                                  IFloatProgramTile programTile) {
        adapter.setProgrammeTiles(tiles, programTile);
        layoutManager.programTile = programTile;
        providerLogo.showProvider(channelImageUrl, clientProviderLogoUrl);
        recyclerView.scrollToPosition(nextPosition);
    }

    public void setSeekBarProgressListener(ISeekBarProgressListener listener) {
        adapter.setSeekBarProgressListener(listener);
    }

    /**
     * Offsets on either side of 0 look alike: 0.4 and -0.4 both run applyTransitionProgress(-0.4).
     * Beyond ±1 the stored offset is clamped and the minimized look applies. Exactly 0 restores
     * full alpha, scale, colour and input.
     */
    public void setVerticalPageTransformation(float positionOffset) {
        this.verticalPosition = positionOffset;
        if (positionOffset < -1) {
            this.verticalPosition = -1f;
            applyMinimizedState();
        } else if (positionOffset < 0) {
            applyTransitionProgress(positionOffset);
        } else if (positionOffset == 0f) {
            setAlpha(1f);

            setEnabled(true);
            setScale(providerLogo, 1f);

            providerLogo.setColorFilter(null);
            providerLogo.setAlpha(1f);
            recyclerView.setAlpha(1f);
        } else if (positionOffset <= 1) {
            applyTransitionProgress(-positionOffset);
        } else {
            this.verticalPosition = 1f;
            applyMinimizedState();
        }
        // When not focused, the anchor slides with the offset. For example, tile height 120 and
        // logo height 60 give topMargin 30, so an offset of 0.5 moves it to -15 px and -0.5 to +15
        // px.
        if (dimensions.focused) {
            providerLogo.setTranslationY(0f);
        } else {
            int topMargin = (tileHeight - providerLogo.getMeasuredHeight()) / 2;
            providerLogo.setTranslationY((int) (-topMargin * verticalPosition));
        }
    }

    /**
     * The animator gets the old dimensions as its start point, so applyDimensions must come after
     * it; in the other order the start and end states would both be the new config.
     */
    public void setZappingStateWithAnimation(@NonNull ZappingDimensions config,
                                             TimeInterpolator interpolator,
                                             int duration,
                                             Animator.AnimatorListener listener) {
        (UiUtil.hasLMr1()
                ? new TransitionZappingAnimator(this)
                : new LegacyZappingAnimator(this))
                .animate(interpolator, duration, listener, dimensions, config);
        applyDimensions(config);
    }

    /**
     * The parameter shadows the field. applyDimensions stores it first, because
     * setAnchorSizeAndMakeCenter reads the field.
     */
    public void setZappingStateWithoutAnimation(@NonNull ZappingDimensions dimensions) {
        applyDimensions(dimensions);
        setAnchorSizeAndMakeCenter();
    }

    /**
     * Forwards logo clicks to the delegate and ignores them when the delegate is null.
     */
    static final class ProgramActionsClickListener implements View.OnClickListener {
        private final ZappingProgramTileView.IProgramActionsDelegate delegate;

        ProgramActionsClickListener(ZappingProgramTileView.IProgramActionsDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onClick(View view) {
            if (delegate != null) {
                delegate.onChannelLogoClick(view);
            }
        }
    }
}
