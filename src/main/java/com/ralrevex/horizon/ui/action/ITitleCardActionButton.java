/*
 * Describes one title card action for both the row buttons and the more menu: the getters are what
 * AbstractActionAdapter compares in isDataChanged and binds in ActionHolder, and the setters fill
 * the model.
 */
package com.ralrevex.horizon.ui.action;

import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.ralrevex.horizon.ui.titlecard.action.IActionButton;
import com.ralrevex.horizon.ui.titlecard.action.IButtonController;

/**
 * Model of one title card action: what it does, how it looks and who handles it. Buttons sort by
 * their title card action.
 */
public interface ITitleCardActionButton extends Comparable<ITitleCardActionButton> {

    /**
     * Also the adapter's view type, so it picks the item layout.
     */
    int getActionType();

    /**
     * When non-null, its click listener is used instead of getOnClickListener.
     */
    IButtonController<IActionButton> getButtonController();

    @ColorRes
    Integer getIconColor();

    @DrawableRes
    int[] getIconIds();

    ITitleCardLabelData getLabelData();

    View.OnClickListener getOnClickListener();

    CharSequence getTextLabel();

    int getTitleCardAction();

    int getToneTheme();

    /**
     * A View visibility constant; with view params only VISIBLE actions reach the row or the more
     * menu.
     */
    int getVisibility();

    boolean hasProgress();

    boolean isEnabled();

    void setActionType(int actionType);

    void setButtonController(IButtonController<IActionButton> buttonController);

    void setIconColor(@ColorRes Integer iconColor);

    void setIconIds(@DrawableRes int... icons);

    void setIsEnabled(boolean enabled);

    void setLabelData(ITitleCardLabelData labelData);

    void setProgress(boolean progress);

    void setToneTheme(int toneTheme);

    void setVisibility(int visibility);
}
