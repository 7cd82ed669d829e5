/*
 * Shows coachmark tooltips anchored to on-screen views and tracks which coachmark is currently
 * displayed. showCoachmark wraps the caller's listener, then picks an anchor strategy by
 * CoachmarkType: some types compute an anchor at once, others wait for a pre-draw pass, window
 * attachment or an idle RecyclerView scroll. Most paths end in showTooltip, which builds the
 * tooltip under the type's mKey, records it weakly in tooltipViews and shows it. currentModel is
 * set by the wrapper's onCoachmarkShown and cleared by lifeCycleCallback when a tooltip with the
 * matching id fails, hides or closes. updateActiveCoachmarkModel reads both to re-show a coachmark
 * whose view was lost.
 */
package com.ralrevex.horizon.ui.coachmark;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.tooltip.Tooltip;
import com.ralrevex.horizon.ui.base.tooltip.TooltipManager;
import com.ralrevex.horizon.ui.base.tooltip.callback.IOnCoachmarkListener;
import com.ralrevex.horizon.ui.base.tooltip.callback.TooltipLifeCircleCallback;
import com.ralrevex.horizon.ui.base.tooltip.impl.CoachmarkTooltipViewImpl;
import com.ralrevex.horizon.ui.base.tooltip.impl.TooltipBuilder;
import com.ralrevex.horizon.ui.epg.EpgZoomCoachmarkView;
import com.ralrevex.horizon.ui.epg.GridEpgDimensions;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IAppDimenProvider;
import com.ralrevex.orionandroid.extensions.CoordinatesKt;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class CoachmarkPresenterImpl implements ICoachmarkPresenter {

    /**
     * Tooltip views keyed by CoachmarkType.mKey. Weak references keep the map from holding views
     * alive, and showing the same key again replaces the entry. updateActiveCoachmarkModel uses it
     * to check whether the active tooltip is still attached.
     */
    private final Map<String, WeakReference<CoachmarkTooltipViewImpl>> tooltipViews = new HashMap<>();
    /**
     * The wrapper created by the latest showCoachmark call; updateActiveCoachmarkModel reuses it
     * when recreating a coachmark.
     */
    private IOnCoachmarkListener listener;
    /**
     * The model whose tooltip is on screen, or null. The wrapper's onCoachmarkShown sets it, and
     * this callback clears it.
     */
    private ICoachmarkModel currentModel;

    /**
     * Attached to every tooltip built in showTooltip. Each closing event clears currentModel only
     * when the tooltip id equals the current type's mKey, so a different tooltip closing leaves
     * the active model in place.
     */
    private final TooltipLifeCircleCallback lifeCycleCallback = new TooltipLifeCircleCallback() {
        @Override
        public void onTooltipFailed(Tooltip tooltip) {

            // Nothing is active, so there is nothing to compare the tooltip id against.
            if (currentModel == null)
                return;

            CoachmarkType coachmarkType = currentModel.getType();
            if (StringUtil.isEquals(tooltip.getTooltipId(), coachmarkType.mKey))
                currentModel = null;

        }

        @Override
        public void onTooltipHidden(Tooltip tooltip) {
            if (currentModel == null)
                return;

            CoachmarkType coachmarkType = currentModel.getType();
            if (StringUtil.isEquals(tooltip.getTooltipId(), coachmarkType.mKey))
                currentModel = null;
        }

        @Override
        public void onTooltipClose(Tooltip tooltip, boolean fromUser, boolean containsTouch) {
            if (currentModel == null)
                return;

            CoachmarkType coachmarkType = currentModel.getType();
            if (StringUtil.isEquals(tooltip.getTooltipId(), coachmarkType.mKey))
                currentModel = null;
        }

        // Left empty because currentModel is set through CoachmarkListenerWrapper.onCoachmarkShown
        // rather than here.
        @Override
        public void onTooltipShown(Tooltip tooltip) {

        }
    };

    /**
     * Package-private, so only code in this package creates presenters.
     */
    CoachmarkPresenterImpl() {
    }

    @NonNull
    private static Point computeAnchorPoint(View view, PresentationOptions presentationOptions) {
        Tooltip.Gravity gravity = presentationOptions.getGravity();
        Point location;

        if (presentationOptions.getLocation() == null) {
            location = CoordinatesKt.getLocationOnScreen(view);
        } else {
            location = presentationOptions.getLocation();
        }


        int x;
        int y;

        if (gravity == Tooltip.Gravity.TOP) {
            x = location.x + view.getMeasuredWidth() / 2;
            y = location.y;
        } else if (gravity == Tooltip.Gravity.RIGHT) {
            x = location.x + view.getMeasuredWidth();
            y = location.y + view.getMeasuredHeight() / 2;
        } else {
            x = location.x + view.getMeasuredWidth() / 2;
            y = location.y + view.getMeasuredHeight();
        }

        return new Point(x, y);
    }

    /**
     * Needs a measured view, since computeAnchorPoint reads the measured width and height.
     */
    private void showAtView(View view, ICoachmarkModel model, IOnCoachmarkListener listener) {
        Point location = computeAnchorPoint(view, model.getPresentationOptions());
        showTooltip(model, location, listener, null);
    }

    @Override
    public ICoachmarkModel getCoachmarkFromScreen() {
        return currentModel;
    }

    /**
     * Common end point for showing a tooltip. It does nothing if the anchor is null or the model's
     * view reference has been cleared. The tooltip fades in over 200 ms after a 50 ms delay and is
     * kept inside the screen. When a visibility check is given and canBeShown returns false, the
     * built view is neither recorded nor shown.
     */
    final void showTooltip(ICoachmarkModel model,
                                 Point anchor,
                                 IOnCoachmarkListener listener,
                                 ICoachmarkVisibility coachmarkVisibility) {

        if (anchor == null || model.getView().get() == null) {
            return;
        }

        CoachmarkType coachmarkType = model.getType();
        Tooltip.Gravity gravity = model.getPresentationOptions().getGravity();

        View view = model.getView().get();

        Context context = view.getContext();
        TooltipBuilder builder = new TooltipBuilder(coachmarkType.mKey)
                .anchor(anchor, gravity)
                .showView(coachmarkType.getCoachmarkLayout())
                .fitToScreen(true)
                .fadeDuration(200L)
                .showDelay(50L)
                .withCallback(lifeCycleCallback)
                .build();

        CoachmarkTooltipViewImpl viewImpl = new CoachmarkTooltipViewImpl(context, builder, model);
        viewImpl.setCoachmarkListener(listener);

        if (coachmarkVisibility != null && !coachmarkVisibility.canBeShown()) {
            return;
        }

        // Recorded before show() so updateActiveCoachmarkModel can find the view for this key.
        tooltipViews.put(coachmarkType.mKey, new WeakReference<>(viewImpl));

        viewImpl.show();
    }

    /**
     * Shows the coachmark on the next pre-draw pass after the view is laid out. If the view is
     * fully visible now, the pre-draw listener is added at once. Otherwise it is added only when
     * the view is attached to a window and removed again on detach. If the view reference is
     * already cleared, nothing happens.
     */
    private void showWhenVisible(ICoachmarkModel model, IOnCoachmarkListener listener) {
        View view = model.getView().get();

        if (view != null) {
            // Set below when the tooltip waits for attachment; it is no longer needed once shown.
            View.OnAttachStateChangeListener[] attachListener = new View.OnAttachStateChangeListener[1];
            // One-element array so this anonymous listener can reach the attach listener that is
            // assigned after it is created.
            ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removes both listeners before showing, so the tooltip appears once and a
                    // later attach does not re-add the pre-draw listener. Returning false cancels
                    // this draw pass.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    view.removeOnAttachStateChangeListener(attachListener[0]);
                    showAtView(view, model, listener);
                    return false;
                }
            };
            boolean fullyVisibleOnScreen = UiUtil.isFullyVisibleOnScreen(view);
            if (fullyVisibleOnScreen) {
                view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            } else {
                attachListener[0] = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        v.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                    }
                };
                view.addOnAttachStateChangeListener(attachListener[0]);
            }
        }
    }

    @Override
    public void hideCoachmark(Context context, CoachmarkType coachmarkType) {
        TooltipManager.remove(context, coachmarkType.mKey);
    }

    @Override
    public void hideCoachmarks(Context context) {
        TooltipManager.removeAll(context);
    }

    @Override
    public void showCoachmark(ICoachmarkModel model, IOnCoachmarkListener listener) {
        CoachmarkType coachmarkType = model.getType();

        // Replaced on every call, so the field always holds the wrapper of the most recent
        // request.
        this.listener = new CoachmarkListenerWrapper(listener);

        switch (coachmarkType) {
            case OFFLINE_VIEWWING:
            // Anchors to the top centre once the view is drawn; CoachmarkPreDrawListener does the
            // positioning. The detach listener removes itself and the pending pre-draw listener,
            // so a detached view never triggers the tooltip.
            case CALENDAR_REMINDER: {
                IOnCoachmarkListener readyListener = this.listener;
                View view = model.getView().get();
                CoachmarkPreDrawListener preDrawListener = new CoachmarkPreDrawListener(model, readyListener);
                view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        v.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                    }
                });
                break;
            }
            // Returns without registering anything unless the view is a RecyclerView. The child
            // position is 5 on large layouts and 4 otherwise; the scroll listener targets the
            // child at childIndex - 1, so index 4 or 3.
            case TV_GUIDE_REPLAY_ICON_LIST: {
                IOnCoachmarkListener coachmarkListener = this.listener;
                View view = model.getView().get();
                if (!(view instanceof RecyclerView)) {
                    return;
                }
                RecyclerView recyclerView = (RecyclerView) view;
                int childIndex = view.getResources().getBoolean(R.bool.IS_LARGE) ? 5 : 4;
                recyclerView.getViewTreeObserver().addOnPreDrawListener(new ReplayIconListPreDrawListener(this, view, recyclerView, childIndex));
                recyclerView.addOnScrollListener(new CoachmarkScrollListener(model, childIndex, coachmarkListener));
                break;
            }
            case TV_GUIDE_REPLAY_ICON_GRID: {
                IOnCoachmarkListener coachmarkListener = this.listener;
                View view = model.getView().get();
                PresentationOptions presentationOptions = model.getPresentationOptions();
                // Runs once on the first pre-draw. The anchor is offset from the view's position
                // in the window by grid EPG dimensions.
                view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        Point coords = CoordinatesKt.getLocationInWindow(view);
                        Resources resources = view.getResources();
                        boolean isLarge = resources.getBoolean(R.bool.IS_LARGE);
                        // On large layouts the horizontal offset lands before the upper-cased live
                        // label: channel width minus margin, label width and 8. Example:
                        // channelWidth 300, marginDp 16, label width 50 gives 226, so the offset
                        // is 300 + 226 = 526. Other layouts use channelWidth + 30, here 330.
                        int right = GridEpgDimensions.channelWidth - GridEpgDimensions.marginDp
                                - (int) presentationOptions.getTextPaint().measureText(resources.getString(R.string.GUIDE_GRID_LIVE).toUpperCase())
                                - 8;
                        int channelWidth = GridEpgDimensions.channelWidth;
                        int topHeight = (int) GridEpgDimensions.topMenuHeight;
                        // 68 dp on large layouts and 60 dp otherwise, converted to pixels with the
                        // display metrics. With density 2 and 60 dp this is 120.
                        int dpValue = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, isLarge ? 68 : 60, resources.getDisplayMetrics()
                        );
                        int horizontalOffset = channelWidth + (!isLarge ? 30 : right);
                        // channelWidth is reused to hold the vertical offset: top menu height plus
                        // the dp value. Example: topMenuHeight 100 and 120 px give 220, so coords
                        // (0,0) give an anchor of (330,220) on a non-large layout.
                        channelWidth = topHeight + dpValue;
                        Point location = new Point(coords.x + horizontalOffset, coords.y + channelWidth);
                        // A fresh model with page id "main_app" is shown instead of the incoming
                        // one, reusing its type, view and options.
                        CoachmarkModel build = CoachmarkModel.builder()
                                .setType(model.getType())
                                .setPageId("main_app")
                                .setView(new WeakReference<View>(view))
                                .setPresentationOptions(presentationOptions)
                                .build();
                        showTooltip(build, location, coachmarkListener, presentationOptions.getCoachmarkVisibility());
                        return false;
                    }
                });
                break;
            }
            case TV_GUIDE_GRID_ZOOM: {
                // This type shows its own view rather than a tooltip, so the listener is not used.
                // The model's view must be an EpgZoomCoachmarkView.
                EpgZoomCoachmarkView coachmarkView = (EpgZoomCoachmarkView) model.getView().get();
                coachmarkView.show();
                break;
            }
            // Shown at once through computeAnchorPoint, relying on the view already having a
            // measured size.
            case SWIPE_TO_DELETE: {
                IOnCoachmarkListener coachmarkListener = this.listener;
                View view = model.getView().get();

                if (view != null) {
                    showAtView(view, model, coachmarkListener);
                }

                break;
            }
            case SCREEN_LOCK_ACTION:
            case INSTAGRAM_SHARING_PLAYER: {
                IOnCoachmarkListener coachmarkListener = this.listener;
                View view = model.getView().get();

                if (view != null) {
                    Point anchor;
                    Point location = CoordinatesKt.getLocationOnScreen(view);
                    // Measuring with two zero specs (UNSPECIFIED) gives the view's desired size,
                    // which the anchor maths below reads.
                    view.measure(0, 0);

                    int orientation = model.getPresentationOptions().getOrientation();

                    // Large layouts anchor a quarter of the width in from the left on the top
                    // edge. In landscape the anchor moves a quarter of the width left of the view,
                    // at mid height. Otherwise it sits a quarter in, on the bottom edge. Example:
                    // location (400,100), 80x40 gives (420,100), (380,120) or (420,140).
                    if (HorizonConfig.getInstance().isLarge()) {
                        anchor = new Point(location.x + view.getMeasuredWidth() / 4, location.y);
                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        anchor = new Point(location.x - view.getMeasuredWidth() / 4, location.y + view.getMeasuredHeight() / 2);
                    } else {
                        anchor = new Point(location.x + view.getMeasuredWidth() / 4, location.y + view.getMeasuredHeight());
                    }

                    showTooltip(model, anchor, coachmarkListener, null);
                }
                break;
            }
            case SCREEN_LOCK_PLAYER: {
                IOnCoachmarkListener coachmarkListener = this.listener;
                View view = model.getView().get();

                if (view != null) {
                    Point anchor;
                    Point location = CoordinatesKt.getLocationOnScreen(view);
                    // Centre of the view, using its current measured size without re-measuring.
                    anchor = new Point(
                            location.x + view.getMeasuredWidth() / 2,
                            location.y + view.getMeasuredHeight() / 2);

                    showTooltip(model, anchor, coachmarkListener, null);
                }
                break;
            }
            case INSTAGRAM_SHARING_TITLE_CARD: {
                IOnCoachmarkListener coachmarkListener = this.listener;
                View view = model.getView().get();

                if (view != null) {
                    Point anchor;
                    Point location = CoordinatesKt.getLocationOnScreen(view);
                    int instagramSharingCoachmarkMargin = IAppDimenProvider.Impl.get().getInstagramSharingCoachmarkMargin();
                    // Bottom edge, moved left from the right edge by the margin. Example: location
                    // (0,500), 300x60 and margin 24 give (276,560).
                    anchor = new Point(
                            location.x + view.getMeasuredWidth() - instagramSharingCoachmarkMargin,
                            location.y + view.getMeasuredHeight());

                    showTooltip(model, anchor, coachmarkListener, null);
                }
                break;
            }
            case INSTAGRAM_SHARING_INFO_PANEL: {
                IOnCoachmarkListener coachmarkListener = this.listener;
                View view = model.getView().get();

                if (view != null) {
                    Point anchor;
                    Point location = CoordinatesKt.getLocationOnScreen(view);
                    // Bottom centre of the view.
                    anchor = new Point(
                            location.x + view.getMeasuredWidth() / 2,
                            location.y + view.getMeasuredHeight());

                    showTooltip(model, anchor, coachmarkListener, null);
                }
                break;
            }
            default:
                // Every type not listed above waits until its view is visible and laid out.
                showWhenVisible(model, this.listener);
                break;
        }
    }

    @Override
    public void updateActiveCoachmarkModel(ICoachmarkModel model) {
        // Acts only when the model's type matches the active one. If the recorded tooltip view
        // still exists and is attached, nothing changes. Otherwise the coachmark is shown again
        // with the stored listener, for example after the tooltip view was collected.
        if (currentModel != null && currentModel.getType().mKey.equals(model.getType().mKey)) {
            WeakReference<CoachmarkTooltipViewImpl> tooltipViewWeakReference = tooltipViews.get(model.getType().mKey);
            if (tooltipViewWeakReference != null) {
                CoachmarkTooltipViewImpl tooltipView = tooltipViewWeakReference.get();
                if (tooltipView != null && tooltipView.getAttached()) {
                    return;
                }
            }
            // Recreate the view
            showCoachmark(model, listener);
        }
    }

    /**
     * Wrapper for IOnCoachmarkListener, allows to store provided model and notify client that coachmark was shown
     */
    final class CoachmarkListenerWrapper implements IOnCoachmarkListener {
        final IOnCoachmarkListener wrappedListener;

        public CoachmarkListenerWrapper(@NonNull IOnCoachmarkListener wrappedListener) {
            this.wrappedListener = wrappedListener;
        }

        @Override
        public void onCoachmarkHided(@NotNull ICoachmarkModel coachmarkModel) {
            wrappedListener.onCoachmarkHided(coachmarkModel);
        }

        @Override
        public void onCoachmarkHidedByUser(@NotNull ICoachmarkModel coachmarkModel) {
            wrappedListener.onCoachmarkHidedByUser(coachmarkModel);
        }

        @Override
        public void onCoachmarkShown(@NotNull ICoachmarkModel coachmarkModel) {
            // Set before forwarding, so getCoachmarkFromScreen already returns this model while
            // the wrapped listener runs.
            currentModel = coachmarkModel;
            wrappedListener.onCoachmarkShown(coachmarkModel);
        }

        @Override
        public void onGotItClicked(boolean permanently) {
            wrappedListener.onGotItClicked(permanently);
        }
    }

    /**
     * Removes itself on its first pass with a live view, so the coachmark is attempted only once.
     * If the view's bottom is below the display height, no tooltip is shown and there is no retry.
     * Example: y 1800 plus height 200 gives 2000, which exceeds a display of 1920, so it is
     * skipped. Otherwise the anchor is the top centre, and false cancels this draw pass.
     */
    final class CoachmarkPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        private final ICoachmarkModel model;
        private final IOnCoachmarkListener listener;

        CoachmarkPreDrawListener(ICoachmarkModel model, IOnCoachmarkListener listener) {
            this.model = model;
            this.listener = listener;
        }

        @Override
        public boolean onPreDraw() {
            View view = model.getView().get();
            if (view != null) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                Point location = CoordinatesKt.getLocationInWindow(view);
                if (location.y + view.getMeasuredHeight() > UiUtil.getDisplayHeight(view.getContext())) {
                    return false;
                }

                Point anchor = new Point(location.x + view.getMeasuredWidth() / 2, location.y);
                showTooltip(model, anchor, listener, null);
            }
            return false;
        }
    }

    /**
     * Waits for the list to stop scrolling, then shows the coachmark on the row at childIndex - 1
     * among the currently laid-out children. It anchors to the row's replay badge when one is
     * found, else to the row itself.
     */
    final class CoachmarkScrollListener extends RecyclerView.OnScrollListener {

        private final ICoachmarkModel model;
        private final int childIndex;
        private final IOnCoachmarkListener listener;

        CoachmarkScrollListener(ICoachmarkModel model, int childIndex, IOnCoachmarkListener listener) {
            this.model = model;
            this.childIndex = childIndex;
            this.listener = listener;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is RecyclerView.SCROLL_STATE_IDLE. The listener removes itself so only the
            // first idle state after registration is handled.
            if (newState == 0) {
                recyclerView.removeOnScrollListener(this);
                View view = recyclerView.getChildAt(childIndex - 1);
                if (view != null) {
                    View badgeView = view.findViewById(R.id.listing_replay_badge);
                    // A new model pointing at the chosen view, keeping the original type, page id
                    // and presentation options.
                    CoachmarkModel build = CoachmarkModel.builder()
                            .setType(model.getType())
                            .setView(new WeakReference<View>(badgeView != null ? badgeView : view))
                            .setPageId(model.getPageId())
                            .setPresentationOptions(model.getPresentationOptions())
                            .build();
                    showWhenVisible(build, listener);
                }
            }
        }
    }
}
