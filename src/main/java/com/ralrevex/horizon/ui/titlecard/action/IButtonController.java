/*
 * Declares what a controller of a button of type T offers: binding the button, attach, detach and
 * pre-draw hooks, an automatic action, accessibility updates and a click listener that may be
 * null.
 */
package com.ralrevex.horizon.ui.titlecard.action;

import android.view.View;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.accessibility.SimpleContentDescriptionRefresh;

public interface IButtonController<T> {
    void setContentDescriptionRefresh(SimpleContentDescriptionRefresh refresh);

    void updateContentDescription(CharSequence contentDescription);

    void processAutoAction();

    void setActionButton(T button);

    View getActionButtonView();

    @Nullable
    View.OnClickListener getOnClickListener();

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onPreDraw(View v);

}
