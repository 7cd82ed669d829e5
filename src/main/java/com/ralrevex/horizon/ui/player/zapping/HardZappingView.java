/*
 * Shows a vertical list of channel rows, each a SoftZappingView with its own horizontal programme
 * list, and keeps one row of centerItemHeight pinned at the vertical centre. The view switches
 * between two prebuilt dimension sets, full and compact. During a switch the centre row animates,
 * and copies of the neighbouring rows' logos fly towards it. Model updates arrive through
 * setChannelTiles and are held in pendingRunnable while scrolling or animating is set.
 * pendingPosition holds a requested channel until the layout manager exists, which happens only
 * after the first measure. The full/compact flag and current positions are saved and restored
 * through HardZappingSavedState.
 */
package com.ralrevex.horizon.ui.player.zapping;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder;
import com.ralrevex.horizon.ui.base.tooltip.Tooltip;
import com.ralrevex.horizon.ui.coachmark.CoachmarkType;
import com.ralrevex.horizon.ui.coachmark.ICoachmarkManager;
import com.ralrevex.horizon.ui.coachmark.PresentationOptions;
import com.ralrevex.horizon.ui.player.ISeekBarProgressListener;
import com.ralrevex.horizon.ui.player.channelstrip.IFloatProgramTile;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView;
import com.ralrevex.horizon.ui.player.quickzapping.IQuickZappingListener;
import com.ralrevex.horizon.ui.player.quickzapping.QuickZappingPickerView;
import com.ralrevex.horizon.ui.views.ProviderLogoView;
import com.ralrevex.orionandroid.extensions.ViewKt;
import com.ralrevex.orionandroid.extensions.animation.SimpleAnimationListener;
import com.ralrevex.orionandroid.extensions.animation.SimpleAnimatorListener;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.viewmodel.recording.IRecordingModel;
import com.ralrevex.orionandroid.viewmodel.watchtv.ILazyProgrammeTiles;
import com.ralrevex.orionandroid.viewmodel.watchtv.IProgrammeTile;
import com.ralrevex.orionandroid.viewmodel.watchtv.IStreamModel;
import com.ralrevex.orionandroid.viewmodel.watchtv.IZappingModel;
import com.ralrevex.orionandroid.viewmodel.watchtv.ZappingUpdateType;
import com.ralrevex.ui.base.InflateFrameLayout;

import kotlin.jvm.functions.Function1;

public class HardZappingView extends InflateFrameLayout {
    /**
     * Target channel position; -1 means none pending. The after-measure callback in onCreateView
     * scrolls to it and resets it to -1, while setChannelTiles and updateChannelPosition overwrite
     * it with the latest requested position.
     */
    private int pendingPosition = -1;
    private View quickZappingIcon;
    private ImageView topIcon;
    private ImageView bottomIcon;
    private RecyclerView verticalRecyclerView;
    private ZappingTilesAdapter zappingAdapter;
    private QuickZappingPickerView quickZappingPicker;
    /**
     * Always refers to the same object as either fullState or compactState, so the code tells the
     * two apart by identity (==), as in switchState and onSaveInstanceState.
     */
    private ZappingDimensions currentState;
    private ZappingDimensions fullState;
    private ZappingDimensions compactState;
    private IOnZappingPositionChanged positionChangedListener;
    /**
     * Height of the pinned centre row, read from the centerItemHeight attribute with a dimen
     * resource as fallback.
     */
    private int centerItemHeight;
    /**
     * Top of the centre row, set once the view is measured. For example, a measured height of 1000
     * and centerItemHeight of 200 give (1000 - 200) / 2 = 400.
     */
    private int centerOffset;
    private IZappingModel zappingModel;
    /**
     * True from the start of a logo animation until it ends or is cancelled; while true,
     * postWhenNotScrolling holds updates instead of running them.
     */
    private boolean animating;
    /**
     * Gates forwarding of onProgramTileClick; the logo animation listener and the non-animated
     * branch of switchState set it back to true.
     */
    private boolean tileClickEnabled = true;
    /**
     * Set from outside through setScrolling; while true, updates passed to postWhenNotScrolling
     * are held.
     */
    private boolean scrolling;
    /**
     * At most one held update; a newer one replaces it, and it is cleared before it runs.
     */
    private Runnable pendingRunnable;

    public HardZappingView(Context context) {
        super(context);
    }

    public HardZappingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HardZappingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public HardZappingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_hard_zapping;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        Resources resources = getResources();

        // Both dimension sets are built once here, and switchState only swaps between them.
        fullState = new ZappingDimensions(resources, ZappingState.createFullState().build());
        compactState = new ZappingDimensions(resources, ZappingState.createFocusedState().build());
        currentState = fullState;

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HardZappingView);
        try {
            Resources contextResources = context.getResources();
            // When the attribute is absent, the hard_zapping_item_height dimen is used as the
            // centre row height.
            centerItemHeight = attributes.getDimensionPixelSize(R.styleable.HardZappingView_centerItemHeight,
                    contextResources.getDimensionPixelOffset(R.dimen.hard_zapping_item_height));

            // Defaults to the full state when the attribute is not given.
            boolean defaultFullState = attributes.getBoolean(R.styleable.HardZappingView_defaultFullState, true);
            currentState = defaultFullState ? fullState : compactState;

        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            attributes.recycle();
        }

        verticalRecyclerView = (RecyclerView) findViewById(R.id.hard_zapping_recycler_view);
        // The adapter is created after the attributes are read, so it starts with the chosen full
        // or compact dimensions.
        zappingAdapter = new ZappingTilesAdapter(LayoutInflater.from(context), currentState);
        verticalRecyclerView.setAdapter(zappingAdapter);

        topIcon = (ImageView) findViewById(R.id.top_icon);
        bottomIcon = (ImageView) findViewById(R.id.bottom_icon);
        quickZappingIcon = findViewById(R.id.quick_zapping_picker_icon);
        quickZappingIcon.setOnClickListener(new QuickZappingClickListener());

        // The layout manager needs the measured height, so it is created only here. Until then
        // getLayoutManager returns null, and getters such as getCurrentHardZappingPosition return
        // -1 or null.
        ViewKt.afterMeasured(this, new Function1() {
            @Override
            public final Object invoke(Object measuredView) {
                centerOffset = (getMeasuredHeight() - centerItemHeight) / 2;

                HardZappingLayoutManager layoutManager = new HardZappingLayoutManager(getMeasuredHeight(), centerOffset, centerItemHeight);
                // Hands over a listener set before measuring; setOnZappingStateChangedListener
                // updates the layout manager directly when it is called after this point.
                layoutManager.positionListener = positionChangedListener;

                verticalRecyclerView.setLayoutManager(layoutManager);

                // Applies a position requested before the layout manager existed, for example from
                // setChannelTiles or state restore.
                if (pendingPosition != -1) {
                    verticalRecyclerView.scrollToPosition(pendingPosition);
                    pendingPosition = -1;
                }

                // A positive leftPageMargin means the current state leaves room for the quick
                // zapping icon, so it slides in; otherwise it slides out. switchState uses the
                // same test.
                if (currentState.leftPageMargin > 0) {
                    animateQuickZappingIn();
                } else {
                    animateQuickZappingOut();
                }
                return null;
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Other state types are ignored here. For a saved state, the full/compact choice and the
        // vertical position are restored, and the position is also kept in pendingPosition so the
        // after-measure callback can apply it if the layout manager is not set yet.
        if (state instanceof HardZappingSavedState) {
            HardZappingSavedState savedState = (HardZappingSavedState) state;

            super.onRestoreInstanceState(savedState.getSuperState());

            currentState = savedState.isFullState ? fullState : compactState;
            pendingPosition = savedState.hardPosition;
            verticalRecyclerView.scrollToPosition(pendingPosition);
            // Pushes the restored dimension set to the adapter so bound rows take the restored
            // state.
            updateZappingState();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Both positions are -1 when there is no layout manager or no anchor row yet.
        HardZappingSavedState savedState = new HardZappingSavedState(super.onSaveInstanceState());
        savedState.isFullState = currentState == fullState;
        savedState.hardPosition = getCurrentHardZappingPosition();
        savedState.softPosition = getCurrentSoftZappingPosition();

        return savedState;
    }

    /**
     * Moves the current row's horizontal list by deltaPosition relative to its focused item. For
     * example, focused item 3 with delta -1 smooth-scrolls to 2; with no layout manager the base
     * is -1.
     */
    public void scrollHorizontally(int deltaPosition) {
        RecyclerView horizontalRecyclerView = getHorizontalRecyclerView();
        if (horizontalRecyclerView != null) {
            SoftZappingLayoutManager layoutManager = (SoftZappingLayoutManager) horizontalRecyclerView.getLayoutManager();
            int fromPosition = layoutManager != null ? layoutManager.getFocusedPosition() : -1;
            horizontalRecyclerView.smoothScrollToPosition(fromPosition + deltaPosition);
        }
    }

    /**
     * Uses the first fully visible position as the base, the same value
     * getCurrentHardZappingPosition reports as the current channel. For example, position 7 with
     * delta 1 smooth-scrolls to 8.
     */
    public void scrollVertically(int deltaPosition) {
        RecyclerView verticalRecyclerView = getVerticalRecyclerView();
        if (verticalRecyclerView != null) {
            HardZappingLayoutManager layoutManager = (HardZappingLayoutManager) verticalRecyclerView.getLayoutManager();
            int fromPosition = layoutManager != null ? layoutManager.getFirstFullyVisiblePosition() : -1;
            verticalRecyclerView.smoothScrollToPosition(fromPosition + deltaPosition);
        }
    }

    /**
     * Finds the anchor row through the layout manager and asks that SoftZappingView for its
     * current programme tile; null before measuring or when there is no anchor.
     */
    @Nullable
    public ZappingProgramTileView getCurrentProgramView() {
        HardZappingLayoutManager layoutManager = (HardZappingLayoutManager) verticalRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findAnchorView();
            return view == null ? null : ((SoftZappingView) view).getCurrentView();
        }
        return null;
    }

    /**
     * Kept on the adapter; performSoftZappingUpdate passes it along when refreshing a row's
     * programmes.
     */
    public void setCurrentExpandedProgramme(IFloatProgramTile programTile) {
        zappingAdapter.currentExpandedProgramme = programTile;
    }

    /**
     * Stored on the adapter for rows bound later and pushed directly to the current row, which is
     * already bound.
     */
    public void setLiveStreamModel(IStreamModel liveStreamModel) {
        zappingAdapter.liveStreamModel = liveStreamModel;
        SoftZappingView currentSoftZappingView = getCurrentSoftZappingView();
        if (currentSoftZappingView != null) {
            currentSoftZappingView.setLiveStreamModel(liveStreamModel);
        }
    }

    public void setSeekBarProgressListener(ISeekBarProgressListener seekBarProgressListener) {
        zappingAdapter.seekBarProgressListener = seekBarProgressListener;
    }

    public void setProgramSynopsisListener(ZappingProgramTileView.IProgramSynopsisListener programSynopsisListener) {
        zappingAdapter.programSynopsisListener = programSynopsisListener;
    }

    /**
     * Reapplies currentState to the adapter without animation.
     */
    public void updateZappingState() {
        zappingAdapter.applyZappingState(currentState);
    }

    /**
     * Wraps the given delegate before handing it to the adapter. Most callbacks forward only when
     * the delegate is non-null. Channel logo clicks open the quick zapping picker on large
     * screens, and tile clicks pass through the check below. notifyDataSetChanged at the end
     * rebinds rows so they pick up the new delegate.
     */
    public void setProgramTileClickListener(final ZappingProgramTileView.IProgramActionsDelegate listener) {
        zappingAdapter.programActionsDelegate = new ZappingProgramTileView.IProgramActionsDelegate() {

            // Reuses the quick zapping icon's click behaviour, so tapping a channel logo opens the
            // picker at the current channel.
            private final View.OnClickListener channelLogoClickListener = new QuickZappingClickListener();
            // Read once when the wrapper is created, not on each click.
            private final boolean isLargeScreen = getResources().getBoolean(R.bool.IS_LARGE);

            @Override
            public void initActivateReplayButton(TitleCardActionsBuilder builder, ITitleCardDetailsModel model) {
                if (listener != null) {
                    listener.initActivateReplayButton(builder, model);
                }
            }

            @Override
            public void initAddToWatchlistButton(TitleCardActionsBuilder builder, AppCompatActivity activity, MediaType type, String seriesId, String programmeId) {
                if (listener != null) {
                    listener.initAddToWatchlistButton(builder, activity, type, seriesId, programmeId);
                }
            }

            @Override
            public void initDownloadButton(TitleCardActionsBuilder builder, AppCompatActivity activity, ITitleCardDetailsModel model) {
                if (listener != null) {
                    listener.initDownloadButton(builder, activity, model);
                }
            }

            @Override
            public void initDownloadPromoButton(TitleCardActionsBuilder builder, AppCompatActivity activity) {
                if (listener != null) {
                    listener.initDownloadPromoButton(builder, activity);
                }
            }

            @Override
            public void initRecordButton(TitleCardActionsBuilder builder, ITitleCardDetailsModel model) {
                if (listener != null) {
                    listener.initRecordButton(builder, model);
                }
            }

            @Override
            public void initReminderButton(TitleCardActionsBuilder builder, ITitleCardDetailsModel model) {
                if (listener != null) {
                    listener.initReminderButton(builder, model);
                }
            }

            @Override
            public void initScreenlockButton(TitleCardActionsBuilder builder) {
                listener.initScreenlockButton(builder);
            }

            @Override
            public void initShareButton(TitleCardActionsBuilder builder, ITitleCardDetailsModel model) {
                listener.initShareButton(builder, model);
            }

            @Override
            public void initWatchOnTvButton(TitleCardActionsBuilder builder, AppCompatActivity activity, ITitleCardDetailsModel model) {
                if (listener != null) {
                    listener.initWatchOnTvButton(builder, activity, model);
                }
            }

            @Override
            public void onBackToLiveClick(final View view, final String channelId) {
                if (listener != null) {
                    listener.onBackToLiveClick(view, channelId);
                }
            }

            @Override
            public void onChannelLogoClick(View view) {
                // On screens that are not large, channel logo clicks do nothing.
                if (isLargeScreen) {
                    channelLogoClickListener.onClick(view);
                }
            }

            @Override
            public void onMoreInfoClick(View view, ITitleCardDetailsModel pi) {
                if (listener != null) {
                    listener.onMoreInfoClick(view, pi);
                }
            }

            @Override
            public void onProgramTileClick(@Nullable IFloatProgramTile currentExpandedProgramme, IProgrammeTile programme) {
                ZappingProgramTileView currentProgramView = getCurrentProgramView();
                // Forwards only clicks on the tile of the current row, and only while
                // tileClickEnabled is set.
                if (currentProgramView != null && currentProgramView.getProgramTile().equals(programme) && tileClickEnabled) {
                    listener.onProgramTileClick(currentExpandedProgramme, programme);
                }
            }

            @Override
            public void onRecordClick(IRecordingModel recording, ITitleCardDetailsModel programme) {
                if (listener != null) {
                    listener.onRecordClick(recording, programme);
                }
            }

            @Override
            public void onReplayClick(View view, ITitleCardDetailsModel programme) {
                if (listener != null) {
                    listener.onReplayClick(view, programme);
                }
            }

            @Override
            public void onStartOverClick(View view, ITitleCardDetailsModel programme) {
                if (listener != null) {
                    listener.onStartOverClick(view, programme);
                }
            }
        };
        // Rebinds all rows so already-bound tiles use the new delegate.
        zappingAdapter.notifyDataSetChanged();
    }

    /**
     * The listener is stored in three places: the field, read when the layout manager is created
     * and on quick picker item clicks; the adapter; and the layout manager, if it already exists.
     */
    public void setOnZappingStateChangedListener(IOnZappingPositionChanged positionChangedListener) {
        this.positionChangedListener = positionChangedListener;

        zappingAdapter.positionListener = positionChangedListener;
        zappingAdapter.notifyDataSetChanged();

        RecyclerView.LayoutManager layoutManager = verticalRecyclerView.getLayoutManager();
        if (layoutManager instanceof HardZappingLayoutManager) {
            ((HardZappingLayoutManager) layoutManager).positionListener = positionChangedListener;
        }
    }

    /**
     * With no previous model, the adapter is filled directly and the list jumps to position. With
     * a previous model, the row currently shown wins over the argument; for example, current row 5
     * and position 8 give pendingPosition 5. The update is then built for the update type and run
     * or held by postWhenNotScrolling.
     */
    public void setChannelTiles(IZappingModel model, int position) {
        if (zappingModel != null) {
            //There is already model, update specific part
            ZappingUpdateType type = model.getZappingUpdateType();

            int pos = getCurrentHardZappingPosition();
            if (pos != -1) {
                pendingPosition = pos;
            } else {
                pendingPosition = position;
            }

            SoftZappingView softZappingView = getCurrentSoftZappingView();
            Runnable runnable = null;

            // Tiles for the row that will stay on screen, chosen from pendingPosition rather than
            // from the argument.
            ILazyProgrammeTiles programTiles = model.getProgramTiles(pendingPosition);

            if (softZappingView != null) {
                SoftZappingAdapter adapter = softZappingView.getAdapter();
                // CHANNEL_POSITION rebuilds the whole adapter. WATCH_TV and ZAPPING_DETAILS
                // refresh only the visible row's horizontal adapter, falling back to a full
                // rebuild when that row has no adapter.
                switch (type) {
                    case CHANNEL_POSITION:
                        runnable = performChannelPositionUpdateModel(model, programTiles);
                        break;

                    case WATCH_TV:
                    case ZAPPING_DETAILS:
                        runnable = adapter != null ? performSoftZappingUpdate(programTiles, adapter) : performChannelPositionUpdateModel(model, programTiles);
                        break;
                }
            } else {
                // With no visible row there is no horizontal adapter to refresh, so the whole
                // adapter is rebuilt.
                runnable = performChannelPositionUpdateModel(model, programTiles);
            }
            // Runs now, or is held while scrolling or a logo animation is in progress.
            postWhenNotScrolling(runnable);
            // The runnables capture model directly, so assigning the field after posting does not
            // change what a held update applies.
            zappingModel = model;

        } else {
            //Completely new model, refresh
            pendingPosition = position;
            zappingModel = model;

            ILazyProgrammeTiles programTiles = model.getProgramTiles(pendingPosition);
            // With null tiles the adapter keeps its old content, but the list still jumps to
            // pendingPosition.
            if (programTiles != null) {
                zappingAdapter.updateTiles(model, programTiles.getFocusedIndex());
            }

            verticalRecyclerView.scrollToPosition(pendingPosition);
        }


        // The picker is optional; when set, it receives the final pendingPosition from either path
        // together with the stored model.
        if (quickZappingPicker != null) {
            quickZappingPicker.updateChannels(pendingPosition, zappingModel);
        }
    }

    /**
     * Wraps the given listener. An item click first jumps the vertical list to the chosen channel
     * and reports it through onQuickPositionChanged, then forwards the click; the other callbacks
     * are passed through unchanged.
     */
    public void setQuickZappingPickerView(QuickZappingPickerView quickZappingPicker, final IQuickZappingListener quickZappingListener) {
        this.quickZappingPicker = quickZappingPicker;
        this.quickZappingPicker.setZappingListener(new IQuickZappingListener() {

            @Override
            public void onHided() {
                quickZappingListener.onHided();
            }

            @Override
            public void onItemClicked(int position) {
                verticalRecyclerView.scrollToPosition(position);
                positionChangedListener.onQuickPositionChanged(position);

                quickZappingListener.onItemClicked(position);
            }

            @Override
            public void onScrolled() {
                quickZappingListener.onScrolled();
            }

            @Override
            public void onShowed() {
                quickZappingListener.onShowed();
            }
        });
    }


    /**
     * The first fully visible row is treated as the current channel; -1 before the layout manager
     * is created.
     */
    public int getCurrentHardZappingPosition() {
        HardZappingLayoutManager layoutManager = (HardZappingLayoutManager) verticalRecyclerView.getLayoutManager();
        return layoutManager != null ? layoutManager.getFirstFullyVisiblePosition() : -1;
    }


    public RecyclerView getVerticalRecyclerView() {
        return verticalRecyclerView;
    }

    /**
     * Returns the horizontal list of the first child whose top and bottom are both greater than
     * zero, so a row cut off at the top edge is skipped; null if no child matches.
     */
    public RecyclerView getHorizontalRecyclerView() {
        for (int i = 0; i < verticalRecyclerView.getChildCount(); i++) {
            View view = verticalRecyclerView.getChildAt(i);
            if (view.getTop() > 0 && view.getBottom() > 0) {
                return ((SoftZappingView) view).getRecyclerView();
            }
        }
        return null;
    }

    /**
     * The anchor row chosen by the layout manager, or null before measuring or when there is none.
     */
    public SoftZappingView getCurrentSoftZappingView() {
        HardZappingLayoutManager layoutManager = (HardZappingLayoutManager) verticalRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }

        View view = layoutManager.findAnchorView();
        return view == null ? null : (SoftZappingView) view;
    }

    /**
     * -1 when there is no anchor row.
     */
    public int getCurrentSoftZappingPosition() {
        SoftZappingView softZappingView = getCurrentSoftZappingView();
        return softZappingView == null ? -1 : softZappingView.getCurrentPosition();
    }


    /**
     * currentState is flipped first, so everything below, including animateLogoToAnchor, uses the
     * target dimensions. The anchor is the row whose top equals centerOffset; the loop keeps the
     * last match. With an anchor, the change animates; without one, it is applied at once.
     */
    public void switchState() {
        ZappingDimensions targetState = currentState == fullState ? compactState : fullState;
        currentState = targetState;

        SoftZappingView anchorZappingView = null;
        int statusBarHeight = centerOffset;
        for (int i = 0; i < verticalRecyclerView.getChildCount(); i++) {
            View view = verticalRecyclerView.getChildAt(i);
            if (view.getTop() == statusBarHeight) {
                anchorZappingView = (SoftZappingView) view;
            }
        }

        if (anchorZappingView != null) {

            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

            ViewPropertyAnimator topAnimator = null;
            // A row is above centre only if its bottom equals centerOffset exactly; while rows are
            // between positions nothing matches and no top logo animates.
            View item = findItemAboveCenter();
            if (item instanceof SoftZappingView) {
                SoftZappingView softZappingView = (SoftZappingView) item;

                // A positive translation moves the top logo copy down by half the view height as
                // it fades.
                topAnimator = animateLogoToAnchor(topIcon, softZappingView, getMeasuredHeight() / 2, interpolator);
            }

            ViewPropertyAnimator bottomAnimator = null;
            item = findItemBelowCenter();
            if (item instanceof SoftZappingView) {
                SoftZappingView softZappingView = (SoftZappingView) item;
                // the last channel has no item below to animate towards
                if (((RecyclerView.LayoutParams) anchorZappingView.getLayoutParams()).getViewAdapterPosition()
                        < verticalRecyclerView.getAdapter().getItemCount() - 1) {
                    // A negative translation moves the bottom logo copy up by half the view
                    // height.
                    bottomAnimator = animateLogoToAnchor(bottomIcon, softZappingView, -getMeasuredHeight() / 2, interpolator);
                }
            }

            // Uses the same 300 ms and interpolator as the logo animators. The transition listener
            // starts both logo animators when the row animation starts, and reapplies currentState
            // to the adapter when it ends or is cancelled.
            anchorZappingView.setZappingStateWithAnimation(currentState, interpolator, 300, new ZappingTransitionListener(topAnimator, bottomAnimator));

            if (currentState.leftPageMargin > 0) {
                animateQuickZappingIn();
            } else {
                animateQuickZappingOut();
            }

            // Requests a new layout pass for the icon after its animation is started.
            quickZappingIcon.requestLayout();
        } else {
            // No row is settled at the centre, so the new dimensions and icon visibility are
            // applied without animation and tile clicks are re-enabled at once.
            updateZappingState();

            if (currentState.leftPageMargin > 0) {
                quickZappingIcon.setVisibility(VISIBLE);
            } else {
                quickZappingIcon.setVisibility(GONE);
            }

            tileClickEnabled = true;
        }
    }

    /**
     * Resolves the channel id through the stored model, jumps without animation, and moves the
     * picker's selection to match.
     */
    public void updateChannelPosition(String channelId) {
        pendingPosition = zappingModel.getPosition(channelId);
        verticalRecyclerView.scrollToPosition(pendingPosition);

        quickZappingPicker.updatePosition(pendingPosition);
    }

    /**
     * Same as the id version, but takes the position directly and smooth-scrolls instead of
     * jumping.
     */
    public void updateChannelPosition(int position) {
        pendingPosition = position;
        verticalRecyclerView.smoothScrollToPosition(pendingPosition);
        quickZappingPicker.updatePosition(pendingPosition);
    }

    /**
     * When scrolling becomes false, the held update runs. It is cleared before it runs, so
     * postWhenNotScrolling can hold a new one during the run. The animation listeners call this
     * with the current value only to flush a held update.
     */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
        Runnable runnable = pendingRunnable;
        if (!scrolling && runnable != null) {
            pendingRunnable = null;
            runnable.run();
        }
    }

    public void postWhenNotScrolling(Runnable runnable) {
        // Only one update is held, and a newer one replaces an older one. A held update runs on
        // setScrolling(false) or when a logo animation ends while not scrolling.
        if (scrolling || animating) {
            pendingRunnable = runnable;
        } else {
            // Runs synchronously on the caller's thread when nothing blocks it.
            runnable.run();
        }
    }

    @NonNull
    public Runnable performChannelPositionUpdateModel(final IZappingModel model, final ILazyProgrammeTiles programTiles) {
        return new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (programTiles != null) {
                            zappingAdapter.updateTiles(model, programTiles.getFocusedIndex());
                        }
                    }
                });
            }
        };
    }

    @NonNull
    public Runnable performSoftZappingUpdate(final ILazyProgrammeTiles programTiles, final SoftZappingAdapter adapter) {
        return new Runnable() {

            @Override
            public void run() {
                adapter.updateProgrammeTiles(programTiles, zappingAdapter.currentExpandedProgramme);
            }
        };
    }

    /**
     * Places a copy of the row's logo exactly over it: same drawable, size, vertical offset,
     * translation, alpha and scale. It then animates the copy for 300 ms to the new state's
     * anchorLeftMargin, shifts it by translationY and fades it to 0.
     */
    private ViewPropertyAnimator animateLogoToAnchor(final ImageView animatedView, SoftZappingView anchorView, float translationY, TimeInterpolator interpolator) {
        ProviderLogoView anchorLogo = anchorView.getAnchor();
        animatedView.setImageDrawable(anchorLogo.getDrawable());

        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) animatedView.getLayoutParams();
        layoutParams.width = anchorLogo.getWidth();
        layoutParams.height = anchorLogo.getHeight();
        // The row's top plus the logo's top within the row gives the copy the logo's vertical
        // position within the list.
        layoutParams.topMargin = anchorView.getTop() + anchorLogo.getTop();
        // leftMargin is zeroed so the horizontal position comes only from translationX, which the
        // animator then drives to anchorLeftMargin.
        layoutParams.leftMargin = 0;
        animatedView.setLayoutParams(layoutParams);

        animatedView.setTranslationY(anchorLogo.getTranslationY());
        animatedView.setTranslationX(anchorLogo.getLeft());
        animatedView.setAlpha(anchorLogo.getAlpha());
        animatedView.setScaleX(anchorLogo.getScaleX());
        animatedView.setScaleY(anchorLogo.getScaleY());

        final ViewPropertyAnimator animator = animatedView.animate();
        animator.translationX(currentState.anchorLeftMargin)
                .setDuration(300)
                .setInterpolator(interpolator)
                .translationY(translationY)
                .alpha(0)
                .setListener(new AnchorAnimatorListener(animatedView, anchorLogo, anchorView));

        return animator;
    }

    private View findItemAboveCenter() {
        // Matches only a row whose bottom lies exactly on the centre row's top, so the list must
        // be settled.
        int statusBarHeight = centerOffset;
        for (int i = 0; i < verticalRecyclerView.getChildCount(); i++) {
            View item = verticalRecyclerView.getChildAt(i);
            if (item != null) {
                int bottom = item.getBottom();
                if (bottom == statusBarHeight) {
                    return item;
                }
            }
        }
        return null;
    }

    private View findItemBelowCenter() {
        // The row below centre starts exactly at the centre row's bottom; for example 400 + 200 =
        // 600.
        int statusBarHeight = centerOffset + centerItemHeight;
        for (int i = 0; i < verticalRecyclerView.getChildCount(); i++) {
            View item = verticalRecyclerView.getChildAt(i);
            if (item != null) {
                int top = item.getTop();
                if (top == statusBarHeight) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The icon is made visible before sliding in; when the slide ends, the channel picker
     * coachmark is shown over it.
     */
    private void animateQuickZappingIn() {
        quickZappingIcon.setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_quick_zapping_translate_in);
        animation.setDuration(300);

        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                showCoachmark(CoachmarkType.CHANNEL_PICKER);
            }
        });
        quickZappingIcon.startAnimation(animation);
    }

    /**
     * The icon stays visible while sliding out and is set to GONE only in onAnimationEnd. The
     * animation is then cleared so a later slide-in starts fresh.
     */
    private void animateQuickZappingOut() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_quick_zapping_translate_out);
        // Draws the outgoing icon beneath other content while it animates.
        animation.setZAdjustment(Animation.ZORDER_BOTTOM);
        animation.setDuration(300);

        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                quickZappingIcon.setVisibility(GONE);
                quickZappingIcon.clearAnimation();
            }
        });
        quickZappingIcon.startAnimation(animation);
    }

    /**
     * Anchors the coachmark to the quick zapping icon, with the tooltip placed above it.
     */
    public void showCoachmark(CoachmarkType coachmarkType) {
        ICoachmarkManager
                .Impl.get().show(quickZappingIcon
                , coachmarkType
                , "player"
                , new PresentationOptions(Tooltip.Gravity.TOP));
    }

    /**
     * Requires the layout manager to exist, so this only works after the first measure.
     */
    public void enableScrolling() {
        HardZappingLayoutManager zappingLayoutManager = (HardZappingLayoutManager) verticalRecyclerView.getLayoutManager();
        zappingLayoutManager.canScroll = true;
    }

    public void disableScrolling() {
        HardZappingLayoutManager zappingLayoutManager = (HardZappingLayoutManager) verticalRecyclerView.getLayoutManager();
        zappingLayoutManager.canScroll = false;
    }

    /**
     * Carries the full/compact flag and both positions across state saves. The parcel constructor
     * and writeToParcel must use the same order: flag as 1 or 0, then hardPosition, then
     * softPosition.
     */
    static class HardZappingSavedState extends BaseSavedState {

        public static final Creator<HardZappingSavedState> CREATOR = new Creator<HardZappingSavedState>() {
            @Override
            public HardZappingSavedState createFromParcel(Parcel in) {
                return new HardZappingSavedState(in);
            }

            @Override
            public HardZappingSavedState[] newArray(int size) {
                return new HardZappingSavedState[size];
            }
        };
        private boolean isFullState;
        private int softPosition;
        private int hardPosition;

        HardZappingSavedState(Parcel in) {
            super(in);

            // Read in the same order writeToParcel writes; any nonzero value other than 1 reads as
            // compact.
            isFullState = in.readInt() == 1;
            hardPosition = in.readInt();
            softPosition = in.readInt();
        }

        HardZappingSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(isFullState ? 1 : 0);
            out.writeInt(hardPosition);
            out.writeInt(softPosition);
        }
    }

    /**
     * Swaps a row's real logo for its animated copy. On start the copy shows, the logo hides and
     * animating is set. End and cancel do the same cleanup: hide the copy, recentre the anchor,
     * show the logo, clear animating, re-enable tile clicks, and run a held update if not
     * scrolling.
     */
    class AnchorAnimatorListener extends SimpleAnimatorListener {


        protected final View animatedLogo;
        protected final View anchorLogo;
        protected final SoftZappingView anchorZappingView;

        public AnchorAnimatorListener(View animatedLogo, View anchorLogo, SoftZappingView anchorZappingView) {
            this.animatedLogo = animatedLogo;
            this.anchorLogo = anchorLogo;
            this.anchorZappingView = anchorZappingView;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animatedLogo.setVisibility(GONE);
            anchorZappingView.setAnchorSizeAndMakeCenter();
            anchorLogo.setVisibility(VISIBLE);
            animating = false;
            tileClickEnabled = true;
            // Passes the unchanged flag only to trigger setScrolling's flush of a held update when
            // not scrolling.
            setScrolling(scrolling);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animatedLogo.setVisibility(GONE);
            anchorZappingView.setAnchorSizeAndMakeCenter();
            anchorLogo.setVisibility(VISIBLE);
            animating = false;
            tileClickEnabled = true;
            setScrolling(scrolling);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            animatedLogo.setVisibility(VISIBLE);
            anchorLogo.setVisibility(GONE);
            animating = true;
        }
    }

    /**
     * Opens the quick zapping picker at the first fully visible channel with the stored model;
     * both the icon and channel logo clicks on large screens use it.
     */
    final class QuickZappingClickListener implements View.OnClickListener {
        private QuickZappingClickListener() {
        }

        @Override
        public final void onClick(View v) {
            HardZappingLayoutManager layoutManager = (HardZappingLayoutManager) verticalRecyclerView.getLayoutManager();
            quickZappingPicker.showQuickZapping(layoutManager.getFirstFullyVisiblePosition(), zappingModel);
        }
    }


    /**
     * Drives the centre row's full/compact transition. When it starts it starts the top and bottom
     * logo animators, passed as anchorAnimator and logoAnimator, either of which may be null. When
     * it ends or is cancelled it reapplies currentState to the adapter so every row matches the
     * new state.
     */
    final class ZappingTransitionListener extends SimpleAnimatorListener {
        private final ViewPropertyAnimator anchorAnimator;
        private final ViewPropertyAnimator logoAnimator;

        public ZappingTransitionListener(ViewPropertyAnimator anchorAnimator, ViewPropertyAnimator logoAnimator) {
            this.anchorAnimator = anchorAnimator;
            this.logoAnimator = logoAnimator;
        }

        private void refreshZapping() {
            zappingAdapter.applyZappingState(currentState);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            refreshZapping();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            refreshZapping();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);

            ViewPropertyAnimator animator = anchorAnimator;
            if (animator != null) {
                animator.start();
            }

            animator = logoAnimator;
            if (animator != null) {
                animator.start();
            }
        }
    }
}
