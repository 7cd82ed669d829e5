/*
 * Lays out two children, a content view (child 0) and a drawer (child 1), and slides the drawer
 * over the content. The single shared state is percentageProgress, which runs from 0 (closed) to 1
 * (open) and is read by measuring, layout, drawing and the listeners. In phone mode a
 * ViewDragHelper moves the drawer horizontally between -width and 0. In tablet mode a
 * ViewSlideHelper resizes the drawer between minWidth and maxWidth while the content is shifted
 * right. Touch events go to the helper for the current mode, the helper's callbacks update
 * progress and notify listeners, and computeScroll advances the animations that openDrawer and
 * closeDrawer start.
 */
package com.ralrevex.horizon.ui.drawer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.ralrevex.horizon.ui.R;

public class NavigationDrawer extends ViewGroup implements IDrawer {

	/**
	 * Fling speed, in pixels per second, above which a release opens or closes the drawer
	 * regardless of where the drawer sits.
	 */
	public final static int MIN_VELOCITY_TO_SLIDE = 500;
	private final static String TAG = "NavigationDrawer";
	private final Paint shadowPaint = new Paint();
	/**
	 * ARGB scrim color; drawChild scales its alpha byte by progress before drawing the scrim over
	 * the content.
	 */
	private final int shadowColor = 0x99000000;
	/**
	 * Selects width-resizing mode (slideHelper) when true and off-screen sliding mode (dragHelper)
	 * when false.
	 */
	private final boolean isTablet;
	private final int minWidth;
	private final int maxWidth;
	private ViewDragHelper dragHelper;
	private ViewSlideHelper slideHelper;
	/**
	 * Fraction open, from 0 to 1. It sets the phone layout offset, the tablet drawer width, and
	 * the alpha of both the scrim and the shadow.
	 */
	private float percentageProgress;
	/**
	 * When set, layout pushes the drawer left by maxWidth, and on tablets the content gets the
	 * full width.
	 */
	private boolean hidden;
	private Drawable shadowDrawable;
	private IDrawerStateListener stateListener;
	private IAnimationProgressListener progressListener;
	// 0 = closed, 1 = open, 2 = opening, 3 = closing
	private int drawerState;
	private float downX;
	private float downY;
	/**
	 * While set, open and close calls and touch handling are ignored, and computeScroll stops
	 * advancing animations.
	 */
	private boolean locked;
	/**
	 * Both helpers exist only after attach, so open and close check this flag before using them.
	 */
	private boolean attached;

	public NavigationDrawer(Context context) {
		this(context, null);
	}

	public NavigationDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavigationDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TintTypedArray styledAttributes = TintTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.NavigationDrawer, defStyleAttr, 0);
		maxWidth = styledAttributes.getDimensionPixelSize(R.styleable.NavigationDrawer_drMaxWidth, 0);
		minWidth = styledAttributes.getDimensionPixelSize(R.styleable.NavigationDrawer_drMinWidth, 0);
		isTablet = styledAttributes.getBoolean(R.styleable.NavigationDrawer_drIsTablet, false);
		// drBeginState is read as an integer, so the starting progress is a whole number such as 0
		// (closed) or 1 (open).
		percentageProgress = styledAttributes.getInt(R.styleable.NavigationDrawer_drBeginState, 0);
		drawerState = isOpened() ? 1 : 0;
		ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegate());
		ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
		styledAttributes.recycle();
	}

	/**
	 * The drawer is identified purely by index, so child order in the layout matters.
	 */
	private boolean isDrawerView(View drawerView) {
		return drawerView == getChildAt(1);
	}

	/**
	 * Returns true for any non-null child only when the drawer is both locked and hidden; the
	 * child itself is not otherwise inspected.
	 */
	final boolean isInteractionBlocked(View child) {
		if (child == null) {
			return false;
		}
		return locked && hidden;
	}

	@Override
	public void closeDrawer() {
		if (locked) {
			return;
		}
		// Before attach the helpers do not exist yet, so only the stored state changes; the next
		// layout then places the drawer closed.
		if (!attached) {
			percentageProgress = 0.0F;
			drawerState = 0;
			return;
		}
		// A close that is already running is not restarted.
		if (drawerState == 3) {
			return;
		}
		// Tablet mode closes by shrinking the drawer to minWidth. Phone mode slides the drawer
		// left by its own width, so its right edge lands at 0.
		if (isTablet && slideHelper.smoothSlideViewTo(minWidth)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else if (!isTablet && dragHelper.smoothSlideViewTo(getChildAt(1), -getChildAt(1).getWidth(), getChildAt(1).getTop())) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
		// The state is marked as closing even when no animation started; computeScroll later
		// resets it from progress.
		drawerState = 3;
	}

	@Override
	public void computeScroll() {
		if (locked) {
			return;
		}
		// Runs once per frame. While the active helper is still settling another frame is
		// requested; once it stops, the state falls back to 1 or 0 depending on whether progress
		// is above zero.
		if (isTablet && slideHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else if (!isTablet && dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			drawerState = isOpened() ? 1 : 0;
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		final int height = getHeight();
		final boolean drawContent = child == getChildAt(0);
		final int width = getWidth();
		int clipLeft = 0;
		final int clipRight = width;
		final int saveCount = canvas.save();
		if (drawContent) {
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View v = getChildAt(i);
				// When the drawer is visible and at least as tall as this layout, the content is
				// clipped to start at the drawer's right edge, so the covered part is not drawn.
				if (v != child && v.getVisibility() == View.VISIBLE && isDrawerView(v) && v.getHeight() >= height) {
					clipLeft = getChildAt(1).getRight();
				}
			}
			canvas.clipRect(clipLeft, 0, clipRight, getHeight());
		}
		boolean result = false;
		try {
			result = super.drawChild(canvas, child, drawingTime);
		} catch (Exception ex) {
			// a failing child draw is skipped and reported
			Log.e(TAG, "Failed to draw child", ex);
		}
		canvas.restoreToCount(saveCount);
		if (isOpened() && drawContent) {
			// The scrim alpha is the color's alpha byte times progress. 0x99 is 153, so at
			// progress 0.5 the scrim is drawn with alpha 76.
			final int baseAlpha = (shadowColor & 0xff000000) >>> 24;
			final int imag = (int) (baseAlpha * percentageProgress);
			final int color = imag << 24 | (shadowColor & 0xffffff);
			shadowPaint.setColor(color);
			canvas.drawRect(clipLeft, 0, width, getHeight(), shadowPaint);
		}
		// Draws a strip as wide as the drawable's intrinsic width just right of the drawer, fading
		// in with progress up to alpha 255 when fully open.
		if (shadowDrawable != null && isDrawerView(child)) {
			final int shadowWidth = shadowDrawable.getIntrinsicWidth();
			final int childRight = child.getRight();
			final float alpha = percentageProgress;
			shadowDrawable.setBounds(childRight, child.getTop(), childRight + shadowWidth, child.getBottom());
			shadowDrawable.setAlpha((int) (0xff * alpha));
			shadowDrawable.draw(canvas);
		}
		return result;
	}

	@Override
	public float getPercentageProgress() {
		return percentageProgress;
	}

	@Override
	public void hideDrawer() {
		hidden = true;
		requestLayout();
	}

	@Override
	public boolean isLocked() {
		return locked;
	}

	@Override
	public boolean isOpened() {
		// Any progress above zero counts as open, including while the drawer is mid-slide.
		return percentageProgress > 0.0f;
	}

	@Override
	public void lock() {
		locked = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The helpers are rebuilt on every attach, and slideHelper wraps child 1, so both children
		// must already exist by then.
		dragHelper = ViewDragHelper.create(this, 1.f, new DragCallback());
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
		slideHelper = new ViewSlideHelper(getChildAt(1), new SlideCallback());
		attached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (locked) {
			// While locked, events fall through to the default ViewGroup behaviour.
			return super.onInterceptTouchEvent(event);
		}
		final int action = MotionEventCompat.getActionMasked(event);
		boolean interceptTap = false;
		if (isTablet) {
			interceptTap = slideHelper.shouldInterceptTouchEvent(event);
		}
		if (!isTablet) {
			interceptTap = dragHelper.shouldInterceptTouchEvent(event);
		}
		boolean interceptTouch = false;
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				final float x = event.getX();
				final float y = event.getY();
				downX = x;
				downY = y;
				// While the drawer is open, a down on the content is intercepted so that
				// onTouchEvent can treat the following up as a tap that closes the drawer.
				if (isOpened()) {
					final View view = dragHelper.findTopChildUnder((int) x, (int) y);
					if (view != null && view == getChildAt(0)) {
						interceptTouch = true;
					}
				}
			}
		}
		return interceptTap || interceptTouch;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = 0;
		final View contentView = getChildAt(0);
		final View drawerView = getChildAt(1);
		// On tablets the content starts minWidth to the right so the collapsed drawer never covers
		// it, unless the drawer is hidden.
		final int contentLeft = (isTablet && !hidden) ? l + minWidth : l;
		contentView.layout(contentLeft, t, r, b);
		if (!isTablet) {
			// Example: a measured width of 300 and progress 0.25 give an offset of 225, so the
			// drawer is laid out starting at left -225.
			offset = (int) (drawerView.getMeasuredWidth() * (1 - percentageProgress));
		}
		if (hidden) {
			// Hidden overrides both modes and shifts the drawer left by maxWidth.
			offset = maxWidth;
		}
		drawerView.layout(-offset, t, drawerView.getMeasuredWidth() - offset, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		final int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		final View child0 = getChildAt(0);
		final View child1 = getChildAt(1);
		// Subtracting minWidth from the raw spec lowers only its size bits, as long as the size is
		// at least minWidth, because the mode lives in the top bits.
		final int contentWidthSpec = (isTablet && !hidden) ? widthMeasureSpec - minWidth : widthMeasureSpec;
		measureChild(child0, contentWidthSpec, heightMeasureSpec);
		int drawMaxWidth;
		if (!isTablet) {
			drawMaxWidth = maxWidth;
		} else {
			// The tablet drawer width grows linearly with progress. For example, min 80, max 320
			// and progress 0.5 give a width of 200.
			drawMaxWidth = (int) (minWidth + (maxWidth - minWidth) * percentageProgress);
		}
		final android.view.ViewGroup.LayoutParams layoutParams = child1.getLayoutParams();
		// The computed width is passed as an exact child dimension, so the drawer's own layout
		// width is ignored.
		final int drawerWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + 0, drawMaxWidth);
		final int drawerHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + 0, layoutParams.height);
		child1.measure(drawerWidthSpec, drawerHeightSpec);
		// This layout always takes the full size its parent offers.
		setMeasuredDimension(parentWidth, parentHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (locked) {
			return super.onTouchEvent(event);
		}
		if (isTablet) {
			slideHelper.processTouchEvent(event);
		} else {
			dragHelper.processTouchEvent(event);
		}
		final int action = event.getAction();
		switch (action & MotionEventCompat.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				final float x = event.getX();
				final float y = event.getY();
				downX = x;
				downY = y;
				break;
			}
			case MotionEvent.ACTION_UP: {
				final float x = event.getX();
				final float y = event.getY();
				boolean touchSlop = false;
				// A release on the content within touch slop of the down point counts as a tap and
				// closes the drawer. For example, slop 8 and a move of (3, 4) give 25 < 64.
				final View view = dragHelper.findTopChildUnder((int) x, (int) y);
				if (view != null && view == getChildAt(0)) {
					final float dx = x - downX;
					final float dy = y - downY;
					final int slop = dragHelper.getTouchSlop();
					touchSlop = dx * dx + dy * dy < slop * slop;
					if (touchSlop) {
						closeDrawer();
					}
				}
				break;
			}
		}
		// The event is always consumed so that later events in the gesture keep arriving here.
		return true;
	}

	@Override
	public void openDrawer() {
		if (locked) {
			return;
		}
		if (!attached) {
			percentageProgress = 1.0F;
			drawerState = 1;
			return;
		}
		// An open that is already running is not restarted.
		if (drawerState == 2) {
			return;
		}
		// The slide helper is tried first, and the drag helper runs only if the slide helper
		// starts no animation.
		if (slideHelper.smoothSlideViewTo(maxWidth) || dragHelper.smoothSlideViewTo(getChildAt(1), 0, getChildAt(1).getTop())) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
		drawerState = 2;
	}

	@SuppressWarnings("all")
	@Override
	public void setAnimationProgressListener(IAnimationProgressListener animationProgressListener) {
		progressListener = animationProgressListener;
	}

	@Override
	public void setDrawerShadow(@DrawableRes int resId) {
		setDrawerShadow(ContextCompat.getDrawable(getContext(), resId));
	}

	public void setDrawerShadow(Drawable shadowDrawable) {
		this.shadowDrawable = shadowDrawable;
		invalidate();
	}

	@Override
	public void setDrawerStateListener(IDrawerStateListener drawerStateListener) {
		stateListener = drawerStateListener;
	}

	@Override
	public void showDrawer() {
		hidden = false;
		requestLayout();
	}

	@Override
	public void unlock() {
		locked = false;
	}

	/**
	 * Width-mode callbacks; the limits come from this layout's fields, and the values passed in
	 * are ignored.
	 */
	final class SlideCallback implements ViewSlideHelper.Callback {

		@Override
		public final int clampViewMaxWidth(View child, int maxWidth) {
			return NavigationDrawer.this.maxWidth;
		}

		@Override
		public final int clampViewMinWidth(@NonNull View child, int minWidth) {
			return NavigationDrawer.this.minWidth;
		}

		@Override
		public final int getViewHorizontalDragRange(View child) {
			return isDrawerView(child) ? child.getWidth() : 0;
		}

		@Override
		public final void onViewReleased(@NonNull View releasedChild, float xvel) {
			// A fast fling decides the direction. Otherwise the drawer snaps to whichever end its
			// width is nearer; with min 80 and max 320 the midpoint is 200.
			if (xvel < -MIN_VELOCITY_TO_SLIDE) {
				closeDrawer();
			} else if (xvel > MIN_VELOCITY_TO_SLIDE) {
				openDrawer();
			} else {
				if (releasedChild.getWidth() < ((maxWidth + minWidth) / 2)) {
					closeDrawer();
				} else {
					openDrawer();
				}
			}
		}

		@Override
		public final void onViewWidthChanged(@NonNull View changedView, int lw, int pw) {
			getChildAt(1).requestLayout();
			// Progress maps the width linearly. For example, width 200 with min 80 and max 320
			// gives 0.5.
			percentageProgress = (float) (lw - minWidth) / (maxWidth - minWidth);
			if (progressListener != null) {
				progressListener.onProgress(percentageProgress);
			}
			if (stateListener != null) {
				stateListener.onDrawerSlide(percentageProgress);
				// The closed and opened notifications, the local broadcast and the accessibility
				// event fire only at exactly 0 or 1, and only when a state listener is set.
				if (Float.compare(percentageProgress, 0.0F) == 0) {
					stateListener.onDrawerClosed();
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.ralrevex.orionandroid.Action.ACTION_DRAWER_CLOSED"));
					sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
				}
				if (Float.compare(percentageProgress, 1.0F) == 0) {
					stateListener.onDrawerOpened();
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.ralrevex.orionandroid.Action.ACTION_DRAWER_OPENED"));
					sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
				}
			}
			invalidate();
		}
	}

	/**
	 * Reports this layout to accessibility services as a SlidingPaneLayout, and leaves out
	 * children and their events while interaction is blocked.
	 */
	final class AccessibilityDelegate extends AccessibilityDelegateCompat {

		private final Rect boundsRect = new Rect();

		private boolean isBlockedView(View child) {
			return isInteractionBlocked(child);
		}

		@Override
		public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
			super.onInitializeAccessibilityEvent(host, event);
			event.setClassName(SlidingPaneLayout.class.getName());
		}

		@Override
		public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
			// The base properties are written into a copy, moved onto info one by one, and then
			// the copy is recycled. After that the class name, source, parent and children are set
			// directly.
			final AccessibilityNodeInfoCompat superNode = AccessibilityNodeInfoCompat.obtain(info);
			super.onInitializeAccessibilityNodeInfo(host, superNode);
			Rect rect = boundsRect;
			superNode.getBoundsInParent(rect);
			info.setBoundsInParent(rect);
			superNode.getBoundsInScreen(rect);
			info.setBoundsInScreen(rect);
			info.setVisibleToUser(superNode.isVisibleToUser());
			info.setPackageName(superNode.getPackageName());
			info.setClassName(superNode.getClassName());
			info.setContentDescription(superNode.getContentDescription());
			info.setEnabled(superNode.isEnabled());
			info.setClickable(superNode.isClickable());
			info.setFocusable(superNode.isFocusable());
			info.setFocused(superNode.isFocused());
			info.setAccessibilityFocused(superNode.isAccessibilityFocused());
			info.setSelected(superNode.isSelected());
			info.setLongClickable(superNode.isLongClickable());
			info.addAction(superNode.getActions());
			info.setMovementGranularities(superNode.getMovementGranularities());
			superNode.recycle();
			info.setClassName(SlidingPaneLayout.class.getName());
			info.setSource(host);
			ViewParent parent = ViewCompat.getParentForAccessibility(host);
			if (parent instanceof View) {
				info.setParent((View) parent);
			}
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				// Each visible, unblocked child is marked important for accessibility and added as
				// a child node.
				if (!isBlockedView(child) && child.getVisibility() == View.VISIBLE) {
					ViewCompat.setImportantForAccessibility(child, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
					info.addChild(child);
				}
			}
		}

		@Override
		public final boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
			if (!isBlockedView(child)) {
				return super.onRequestSendAccessibilityEvent(host, child, event);
			}
			return false;
		}
	}

	final class DragCallback extends ViewDragHelper.Callback {

		/**
		 * The last horizontal position seen in onViewPositionChanged; onViewReleased uses it to
		 * choose the snap side.
		 */
		private int left;

		@Override
		public final int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the drawer between its closed and open positions, so left stays within
			// -width and 0.
			if (left > 0) {
				return 0;
			}
			if (left < -child.getWidth()) {
				return -child.getWidth();
			}
			return left;
		}

		@Override
		public final int clampViewPositionVertical(View child, int top, int dy) {
			// Returning the current top blocks all vertical movement.
			return child.getTop();
		}

		@Override
		public final int getViewHorizontalDragRange(View child) {
			return isDrawerView(child) ? child.getWidth() : 0;
		}

		@Override
		public final void onEdgeDragStarted(int edgeFlags, int pointerId) {
			// A drag starting at the left edge captures the drawer even when the touch lies
			// outside it.
			dragHelper.captureChildView(getChildAt(1), pointerId);
		}

		@SuppressWarnings("all")
		@Override
		public final void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
			this.left = left;
			// Progress is measured against maxWidth, not the child's width. For example, left -75
			// with maxWidth 300 gives 0.75.
			percentageProgress = 1 - (float) Math.abs(left) / maxWidth;
			if (progressListener != null) {
				progressListener.onProgress(percentageProgress);
			}
			if (stateListener != null) {
				stateListener.onDrawerSlide(percentageProgress);
				if (Float.compare(percentageProgress, 0.0F) == 0) {
					stateListener.onDrawerClosed();
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.ralrevex.orionandroid.Action.ACTION_DRAWER_CLOSED"));
					sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
				}
				if (Float.compare(percentageProgress, 1.0F) == 0) {
					stateListener.onDrawerOpened();
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.ralrevex.orionandroid.Action.ACTION_DRAWER_OPENED"));
					sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
				}
			}
			invalidate();
		}

		@Override
		public final void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
			if (xvel < -MIN_VELOCITY_TO_SLIDE) {
				closeDrawer();
			} else if (xvel > MIN_VELOCITY_TO_SLIDE) {
				openDrawer();
			} else {
				// Without a fling, the drawer closes once more than half of it is off-screen. For
				// example, width 300 and left -160 closes it.
				if (this.left < -releasedChild.getWidth() / 2) {
					closeDrawer();
				} else {
					openDrawer();
				}
			}
		}

		@Override
		public final boolean tryCaptureView(@NonNull View view, int pointerId) {
			// Only the drawer can be dragged; touches on the content never start a drag.
			return view == getChildAt(1);
		}
	}
}
