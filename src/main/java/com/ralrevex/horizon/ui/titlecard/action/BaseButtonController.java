/*
 * Base for action-button controllers. It holds the IActionButton given to setActionButton,
 * forwards view lookups to it, and passes non-empty content descriptions to an accessibility
 * refresher. Lifecycle hooks and auto-action do nothing here, and getOnClickListener is left to
 * subclasses. getActionButtonView dereferences the button without a check, so setActionButton must
 * run first.
 */
package com.ralrevex.horizon.ui.titlecard.action;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.CallSuper;

import com.ralrevex.horizon.ui.accessibility.SimpleContentDescriptionRefresh;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public abstract class BaseButtonController implements IButtonController<IActionButton> {
    public IActionButton mActionButton;
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    private SimpleContentDescriptionRefresh contentDescriptionRefresh;

    @Override
    public View getActionButtonView() {
        return mActionButton.getActionButtonView();
    }

    @Override
    public void onDetachedFromWindow() {}

    /**
     * Subclasses that override this must call super, or mActionButton stays unset.
     */
    @CallSuper
    @Override
    public void setActionButton(IActionButton actionButton) {
        mActionButton = actionButton;
    }

    @Override
    public void onAttachedToWindow() {}

    @Override
    public void processAutoAction() {}

    @Override
    public void onPreDraw(final View v) {}

    /**
     * Posting to a main-looper Handler lets this be called from any thread. The null check runs
     * when the task executes, so a visibility set before any button is attached is dropped.
     */
    public void setButtonVisibility(final int visibility) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mActionButton != null) {
                    mActionButton.setVisibility(visibility);
                }
            }
        });
    }

    @Override
    public void setContentDescriptionRefresh(final SimpleContentDescriptionRefresh contentDescriptionRefresh) {
        this.contentDescriptionRefresh = contentDescriptionRefresh;
    }

    @Override
    public void updateContentDescription(final CharSequence contentDescription) {
        // Skips the refresh when no refresher is set or the text is empty, so the refresher is
        // never called with empty text.
        if (contentDescriptionRefresh != null && StringUtil.isNotEmpty(contentDescription)) {
            contentDescriptionRefresh.refresh(contentDescription);
        }
    }

    public interface IActionAvailabilityUpdater {
        void deleteAction(final int productType);
    }

}
