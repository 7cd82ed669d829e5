/*
 * Keeps one process-wide helper that slides a single overlay view in at the top center of the
 * current activity's RelativeLayout root, and later slides it out. The activity must register its
 * root in onResumeActivity before showView is called. The view is detached when the slide-out
 * animation ends.
 */
package com.ralrevex.m4w.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;

import com.ralrevex.m4w.ui.R;

/**
 * Used for managing view
 * with animation
 */
public class AnimatedViewHelper {

    /**
     * Created by the first get(Activity) call; later calls return it unchanged and ignore their
     * activity, so the animations stay loaded from the first one.
     */
    private static AnimatedViewHelper instance;
    private final Animation slideInAnimation;
    private final Animation slideOutAnimation;
    private RelativeLayout container;
    private View view;
    private boolean shown;

    private AnimatedViewHelper(Activity activity) {
        slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.m4w_slide_in_up);
        slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.m4w_slide_out_up);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
                //Not used
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                // The container is null after onPauseActivity, and in that case the view stays
                // attached.
                if (null != container && null != view) {
                    container.removeView(view);
                }
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
                //Not used
            }
        });
    }

    public static AnimatedViewHelper get(Activity activity) {
        if (instance == null) {
            instance = new AnimatedViewHelper(activity);
        }
        return instance;
    }

    /**
     * Returns null until get(Activity) has run once.
     */
    public static AnimatedViewHelper get() {
        return instance;
    }

    public void onResumeActivity(Activity activity, @IdRes int rootId) {
        // The root view must be a RelativeLayout, or the cast fails.
        container = (RelativeLayout) activity.findViewById(rootId);
    }

    public void onPauseActivity() {
        container = null;
    }

    public void showView(View view) {
        // Only one view is shown at a time: a call made while one is shown is ignored.
        if (shown) {
            return;
        }
        // A previous view may still be sliding out, so its animation is cancelled and it is
        // detached before the new view is added.
        if (null != this.view) {
            this.view.clearAnimation();
            if (this.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.view.getParent()).removeView(this.view);
            }
        }
        this.view = view;
        shown = true;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        this.view.setLayoutParams(params);
        container.addView(view);
        this.view.startAnimation(slideInAnimation);
    }

    public void hideView() {
        if (!shown) {
            return;
        }
        // Cleared before the animation starts, so showView can replace the view at once.
        shown = false;
        view.startAnimation(slideOutAnimation);
    }
}
