/*
 * Shows string-resource messages one at a time as a sliding text overlay inside the current
 * activity's content view, and queues messages that arrive while one is on screen.
 * onResumeActivity must run before any message can appear, because it sets the container, the
 * inflated layout and the text view that every other method uses. Each message slides in and posts
 * a hide runnable after the current duration. That runnable starts the slide-out, and when the
 * slide-out ends the view is hidden, the layout is detached and the next queued message is shown.
 * The busy flag together with the queue decides whether a new message is shown now or queued.
 */
package com.ralrevex.orionandroid.ui.base.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AnimatedToastHelper {
    /**
     * Messages already resolved to strings, waiting for the one on screen to finish; drained in
     * insertion order by showNextPending.
     */
    private final BlockingQueue<String> pendingMessages = new LinkedBlockingQueue<>();
    private final Animation slideInAnimation;
    private final Animation slideOutAnimation;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards the case where no activity has been resumed yet, so there is no view to
            // animate.
            if (messageText == null) return;
            messageText.startAnimation(slideOutAnimation);
        }
    };
    private ViewGroup container;
    private RelativeLayout toastLayout;
    private TextView messageText;
    /**
     * Display time in milliseconds. A queued message uses the value in effect when it is dequeued,
     * not the one set when it was queued.
     */
    private int duration = 2000;
    /**
     * True from the moment a message is shown until a slide-out finishes and the queue is empty.
     */
    private boolean busy;

    public AnimatedToastHelper(Context context) {
        slideInAnimation = initAnimation(context, R.anim.anim_slide_in_right);
        slideOutAnimation = initAnimation(context, R.anim.anim_slide_out_right);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                //noinspection ConstantConditions
                messageText.setVisibility(View.GONE);
                // Chains display: the end of each slide-out pulls the next queued message, so
                // messages never overlap.
                showNextPending();
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
    }

    private void showNextPending() {
        if (messageText == null) return;
        // The lookup by id tells whether the toast layout is currently attached. Removing only
        // when attached keeps add and remove balanced, since adding a view that already has a
        // parent throws.
        if (container.findViewById(R.id.remote_booking_message_container) != null) {
            container.removeView(toastLayout);
        }
        if (pendingMessages.isEmpty()) {
            busy = false;
            return;
        }
        // take() cannot block here because the queue was just found non-empty; if the thread is
        // interrupted anyway, the helper is marked idle.
        try {
            showMessage(pendingMessages.take());
        } catch (InterruptedException e) {
            busy = false;
        }
    }

    private void showOrQueue(@StringRes int message) {
        String text = ContextHolder.get().getString(message);
        // Shows immediately only when nothing is waiting and nothing is visible; otherwise the
        // text joins the end of the queue.
        if (pendingMessages.isEmpty() && !busy) {
            showMessage(text);
        } else {
            pendingMessages.add(text);
        }
    }

    private void showMessage(final CharSequence message) {
        // An empty text returns before busy is set, so it neither shows nor blocks later messages.
        if (StringUtil.isEmpty(message)) return;
        if (container.findViewById(R.id.remote_booking_message_container) == null) {
            container.addView(toastLayout);
        }
        busy = true;
        //noinspection ConstantConditions
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        messageText.startAnimation(slideInAnimation);
        // Drops any earlier hide callback so exactly one hide is pending for the message now
        // shown.
        messageText.removeCallbacks(hideRunnable);
        messageText.postDelayed(hideRunnable, duration);
        // Halfway through the display time (1000 ms for the default 2000) the text view takes
        // focus and, when accessibility is enabled, its parent sends an event carrying the message
        // text.
        messageText.postDelayed(new Runnable() {
            @Override
            public void run() {
                messageText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                messageText.requestFocus();
                ViewParent parent = messageText.getParent();
                if (parent != null) {
                    final AccessibilityManager accessibilityManager = (AccessibilityManager) messageText.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                    if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                        AccessibilityEvent event = AccessibilityEvent.obtain();
                        messageText.onInitializeAccessibilityEvent(event);
                        event.getText().add(message);
                        parent.requestSendAccessibilityEvent(messageText, event);
                    }
                }
            }
        }, duration / 2);

    }

    public Animation initAnimation(Context context, int animRes) {
        return AnimationUtils.loadAnimation(context, animRes);
    }

    /**
     * Detaches the overlay and cancels the pending hide, so no slide-out runs against a paused
     * activity.
     */
    public void onPauseActivity() {
        if (messageText != null) {
            messageText.removeCallbacks(hideRunnable);
        }
        if (container != null) {
            container.removeView(toastLayout);
        }
    }

    public void onResumeActivity(final Activity activity) {
        if (container != null) {
            container.removeView(toastLayout);
        }
        // Any layout from a previous activity was removed above; the views are rebuilt for the new
        // activity.
        container = (ViewGroup) activity.findViewById(R.id.content);
        toastLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.remote_booking_toast_layout, null);
        messageText = (TextView) toastLayout.findViewById(R.id.remote_booking_message_text);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            toastLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //noinspection ConstantConditions
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) messageText.getLayoutParams();
        lp.setMargins(0, (int) ContextHolder.get().getResources().getDimension(R.dimen.height_header), 0, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        messageText.setLayoutParams(lp);
        // Resumes draining any messages that were queued while no activity was attached.
        showNextPending();
    }

    /**
     * Clears the queue first so that no queued message is shown afterwards, then detaches the
     * views and marks the helper idle.
     */
    public void reset() {
        pendingMessages.clear();
        onPauseActivity();
        busy = false;
    }

    public void showToast(@StringRes int message) {
        duration = 2000;
        showOrQueue(message);
    }

    public void showToast(@StringRes int message, int duration) {
        this.duration = duration;
        showOrQueue(message);
    }
}
