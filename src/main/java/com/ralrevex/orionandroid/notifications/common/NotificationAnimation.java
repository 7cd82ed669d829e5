/*
 * Animates a notification view that is attached directly to a window through WindowManager. On
 * large screens, adding, removing and moving back change layoutParams.x frame by frame and push
 * each value with updateViewLayout; moveToPosition does the same with layoutParams.y. On other
 * screens, adding and a plain remove slide the content vertically with a ViewCompat property
 * animation. Each animation stores its AnimationAction in action; when it ends, the callback's
 * finished receives the view and that action, and only then is action reset to NONE. After
 * setItemIsDetached, update listeners stop touching the window.
 */
package com.ralrevex.orionandroid.notifications.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.ralrevex.orionandroid.notifications.R;
import com.ralrevex.orionandroid.notifications.model.AnimationAction;

public class NotificationAnimation {

    /**
     * The same object NotificationInformation holds, so the x and y values the animators write
     * here are visible through its getParams.
     */
    private final WindowManager.LayoutParams layoutParams;
    private final WindowManager windowManager;
    private final INotificationAnimationCallback callback;
    private final View itemView;
    /**
     * Assigned the same object as itemView in the constructor; the vertical slide and the alpha
     * fade target this reference.
     */
    private final View contentView;
    /**
     * Extra horizontal gap, read from a dimension resource; addItem subtracts it from the
     * large-screen target x.
     */
    private final int rightScreenPadding;
    private final boolean isLargeScreen;
    /**
     * Holds the running animation's kind; each public animate method sets it first, and the end
     * listeners put it back to NONE.
     */
    private int action;//see AnimationAction
    /**
     * Once true, every update listener returns before writing layout params or calling
     * updateViewLayout.
     */
    private boolean itemDetached;
    /**
     * Holds the most recent ValueAnimator; each new animation replaces it.
     */
    private ValueAnimator animator;

    /**
     * Package-private; NotificationInformation builds one for each notification. Reads the padding
     * and the large-screen flag from resources once, here.
     */
    NotificationAnimation(WindowManager.LayoutParams params, View itemView,
                                 INotificationAnimationCallback callback) {
        layoutParams = params;
        this.itemView = itemView;
        windowManager = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        this.callback = callback;
        contentView = this.itemView;

        Resources resources = contentView.getResources();
        rightScreenPadding = (int) resources.getDimension(R.dimen.notification_right_screen_padding);

        isLargeScreen = resources.getBoolean(R.bool.IS_LARGE);
    }

    /**
     * Used for ViewCompat property animations. On end it reports the action captured at creation,
     * not the field's current value, and then clears the field. Cancel is empty, so a cancelled
     * animation neither reports nor resets action.
     */
    private ViewPropertyAnimatorListener createViewAnimatorListener(final int action) {
        return new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                callback.finished(itemView, action);
                NotificationAnimation.this.action = AnimationAction.NONE;
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        };
    }

    /**
     * ValueAnimator counterpart of the listener above, with the same report-then-reset order on
     * end.
     */
    private Animator.AnimatorListener createAnimatorListener(final int action) {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                callback.finished(itemView, action);
                NotificationAnimation.this.action = AnimationAction.NONE;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
    }

    /**
     * The view must already be measured, because both branches use measured sizes. Small screens
     * slide the content down from one full height above its slot over 200 ms. Large screens
     * animate x over 300 ms: with x 0, width 400 and padding 16, x ends at -416.
     */
    public void addItem() {
        action = AnimationAction.ADD;
        if (!isLargeScreen){
            // The offset is set before the view becomes visible, so the first visible frame is
            // already at the start position.
            contentView.setTranslationY(-contentView.getMeasuredHeight());
            itemView.setVisibility(View.VISIBLE);
            ViewCompat.animate(contentView)
                    .translationY(0)
                      .setDuration(200)
                      .setListener(createViewAnimatorListener(AnimationAction.ADD))
                      .start();
        } else {
            itemView.setVisibility(View.VISIBLE);
            // The end value is computed once, from x and the measured width at this moment.
            animator = ValueAnimator.ofInt(layoutParams.x, layoutParams.x - itemView.getMeasuredWidth() - rightScreenPadding);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (itemDetached) return;
                    layoutParams.x = (Integer) animation.getAnimatedValue();
                    windowManager.updateViewLayout(itemView, layoutParams);
                }
            });
            animator.setDuration(300);
            animator.addListener(createAnimatorListener(AnimationAction.ADD));
            animator.start();
        }
    }

    public int getAction() {
        return action;
    }

    /**
     * Animates x by subtracting deltaX over 200 ms; for example, x 120 with deltaX 120 ends at 0.
     * Both ends are read when the call is made.
     */
    public void moveItemBackToPosition(int deltaX) {
        action = AnimationAction.MOVE_BACK;
        ViewGroup.LayoutParams startMarginLayoutParams = new ViewGroup.LayoutParams(layoutParams);
        startMarginLayoutParams.height = itemView.getMeasuredHeight();
        animator = ValueAnimator.ofInt(layoutParams.x, layoutParams.x - deltaX);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (itemDetached) return;
                layoutParams.x = (Integer) animation.getAnimatedValue();
                windowManager.updateViewLayout(itemView, layoutParams);
            }
        });
        animator.setDuration(200);
        animator.addListener(createAnimatorListener(AnimationAction.MOVE_BACK));
        animator.start();
    }

    /**
     * Animates y toward the stored top position of this view's NotificationInformation over 200
     * ms. If the callback returns null, no animation runs and action stays MOVE_TO_POSITION.
     */
    public void moveToPosition() {
        action = AnimationAction.MOVE_TO_POSITION;
        NotificationInformation item = callback.getItemInformation(itemView);
        if (item == null) return;
        // The target comes from NotificationInformation.setTopPosition, so that position must be
        // set before this call.
        animator = ValueAnimator.ofInt(layoutParams.y, item.getTopPosition());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (itemDetached) return;
                layoutParams.y = (Integer) animation.getAnimatedValue();
                // The window is updated only while the view has a window token, that is, while it
                // is still attached to a window.
                if (itemView.getWindowToken() != null) {
                    windowManager.updateViewLayout(itemView, layoutParams);
                }
            }
        });
        animator.addListener(createAnimatorListener(AnimationAction.MOVE_TO_POSITION));
        animator.setDuration(200);
        animator.start();
    }

    /**
     * A null x on a small screen slides the view up by its height over 200 ms and returns.
     * Otherwise the sign of x picks the direction: with layoutParams.x 0 and width 400, x -5 ends
     * at -400, while x 10, or a null x on a large screen, ends at 400.
     */
    public void removeItem(@Nullable Integer x) {
        action = AnimationAction.REMOVE;
        if (!isLargeScreen && x == null){
                itemView.setVisibility(View.VISIBLE);
            ViewCompat.animate(contentView)
                    .translationY(-contentView.getMeasuredHeight())
                    .setDuration(200)
                    .setListener(createViewAnimatorListener(AnimationAction.REMOVE))
                    .start();
            return;
        }

        int startPosition;
        int finishPosition;
        // Zero counts as a leftward exit, like a negative value.
        if (x != null && x <= 0) {
            startPosition = layoutParams.x;
            finishPosition = layoutParams.x - itemView.getMeasuredWidth();
        } else {
            startPosition = layoutParams.x;
            finishPosition = layoutParams.x + itemView.getMeasuredWidth();
        }

        animator = ValueAnimator.ofInt(startPosition, finishPosition);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (itemDetached) return;
                layoutParams.x = (Integer) animation.getAnimatedValue();
                windowManager.updateViewLayout(itemView, layoutParams);
            }
        });
        // Only this x animator reports REMOVE to the callback; the parallel fade below has no
        // listener.
        animator.addListener(createAnimatorListener(AnimationAction.REMOVE));
        animator.setDuration(300);
        animator.start();

        // setListener(null) keeps a listener left from an earlier ViewCompat animation on this
        // view from firing for the fade.
        ViewCompat.animate(contentView)
                .alpha(0)
                  .setDuration(300)
                  .setListener(null)
                  .start();
    }

    /**
     * Call this once the view is removed from the window. Running animators keep going, and their
     * end listeners still call finished.
     */
    public void setItemIsDetached() {
        itemDetached = true;
    }

    /**
     * Clears view-level Animation objects on both references.
     */
    public void stopAnimation() {
        contentView.clearAnimation();
        itemView.clearAnimation();
    }
}
