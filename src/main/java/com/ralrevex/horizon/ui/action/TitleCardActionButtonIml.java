/*
 * Mutable model of one title card action button. Its identity is only the titleCardAction integer,
 * which drives equals, hashCode and compareTo. The actionType sets the tone theme (0 gives 0,
 * anything else 1) in the constructors and in setActionType, and the tone theme in turn picks
 * which label getTextLabel returns. Clicks are served either by a listener from the deprecated
 * constructor or by a button controller from the others.
 */
package com.ralrevex.horizon.ui.action;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.ralrevex.horizon.ui.titlecard.action.IActionButton;
import com.ralrevex.horizon.ui.titlecard.action.IButtonController;

public class TitleCardActionButtonIml implements ITitleCardActionButton {
    private final int titleCardAction;
    private final Context context;
    @DrawableRes
    private int[] iconIds;
    private int actionType;
    private ITitleCardLabelData labelData;
    private int toneTheme;
    private IButtonController<IActionButton> buttonController;
    private int visibility;
    @ColorRes
    private Integer iconColor;
    private boolean progress;
    private View.OnClickListener onClickListener;
    private boolean enabled = true;

    /**
     * Starts with actionType 1 and toneTheme 1; labelData and iconIds stay null and visibility 0,
     * so getTextLabel returns an empty string until setLabelData is called.
     */
    public TitleCardActionButtonIml(Context context, int titleCardAction) {
        this.context = context;
        this.titleCardAction = titleCardAction;
        this.actionType = 1;
        this.toneTheme = 1;
    }

    /**
     * Only this constructor sets onClickListener, and it leaves buttonController null; the other
     * constructors do the opposite.
     */
    @Deprecated
    public TitleCardActionButtonIml(Context context, int titleCardAction, int actionType, int visibility, ITitleCardLabelData labelData, View.OnClickListener onClickListener, @DrawableRes int... iconIds) {
        this.context = context;
        this.titleCardAction = titleCardAction;
        this.actionType = actionType;
        this.visibility = visibility;
        this.labelData = labelData;
        this.iconIds = iconIds;
        this.onClickListener = onClickListener;
        this.toneTheme = getToneTheme(actionType);
    }

    public TitleCardActionButtonIml(Context context, int titleCardAction, int actionType, int visibility, ITitleCardLabelData labelData, IButtonController<IActionButton> buttonController, @DrawableRes int... iconIds) {
        this.context = context;
        this.titleCardAction = titleCardAction;
        this.actionType = actionType;
        this.visibility = visibility;
        this.labelData = labelData;
        this.iconIds = iconIds;
        this.buttonController = buttonController;
        this.toneTheme = getToneTheme(actionType);
    }

    public TitleCardActionButtonIml(Context context, int titleCardAction, int visibility, ITitleCardLabelData labelData, IButtonController<IActionButton> buttonController, @DrawableRes int... iconIds) {
        // Delegates with actionType 1, so the tone theme becomes 1 and labels come out uppercase.
        this(context, titleCardAction, 1, visibility, labelData, buttonController, iconIds);
    }

    @Override
    public int compareTo(@NonNull ITitleCardActionButton other) {
        // With actions 2 and 5, the button with 2 compares as -1 and the button with 5 as 1. Equal
        // actions give 0 only when equals holds, so a button of another ITitleCardActionButton
        // class with the same action gets 1.
        if (getTitleCardAction() < other.getTitleCardAction()) {
            return -1;
        } else if (this.equals(other)) {
            return 0;
        }
        return 1;

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals this class.
        if (o == null || getClass() != o.getClass()) return false;

        final TitleCardActionButtonIml that = (TitleCardActionButtonIml) o;
        return titleCardAction == that.titleCardAction;

    }

    @Override
    public int getActionType() {
        return actionType;
    }

    @Override
    public IButtonController<IActionButton> getButtonController() {
        return buttonController;
    }

    @Override
    public Integer getIconColor() {
        return iconColor;
    }

    @Override
    public int[] getIconIds() {
        // Returns the stored array itself, so writes by a caller change this button's icons.
        return iconIds;
    }

    @Override
    public ITitleCardLabelData getLabelData() {
        return labelData;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public CharSequence getTextLabel() {
        // Tone themes 0 and 1 show the uppercase label, all others the lowercase one
        if (labelData instanceof ITitleCardLabelData.ITitleCardStringResLabelData) {
            final ITitleCardLabelData.ITitleCardStringResLabelData labels = (ITitleCardLabelData.ITitleCardStringResLabelData) this.labelData;
            final int labelResId;
            switch (toneTheme) {
                case 0:
                case 1:
                    labelResId = labels.getUppercaseLabel();
                    break;
                default:
                    labelResId = labels.getLowercaseLabel();
            }
            // getString throws Resources.NotFoundException when the id is not a string resource,
            // for example 0.
            return context.getString(labelResId);
        } else if (labelData instanceof ITitleCardLabelData.ITitleCardStringLabelData) {
            final ITitleCardLabelData.ITitleCardStringLabelData labels = (ITitleCardLabelData.ITitleCardStringLabelData) this.labelData;
            switch (toneTheme) {
                case 0:
                case 1:
                    // May return null, since StringImpl accepts null labels.
                    return labels.getUppercaseLabel();
                default:
                    return labels.getLowercaseLabel();
            }
        }
        // Reached when labelData is null or implements neither sub-interface.
        return "";
    }

    @Override
    public int getTitleCardAction() {
        return titleCardAction;
    }

    @Override
    public int getToneTheme() {
        return toneTheme;
    }

    public int getToneTheme(int actionType) {
        // actionType 0 maps to tone 0; any other value, negatives included, maps to 1 (for example
        // 3 gives 1).
        switch (actionType) {
            case 0:
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public int getVisibility() {
        return visibility;
    }

    @Override
    public boolean hasProgress() {
        return progress;
    }

    @Override
    public int hashCode() {
        // Agrees with equals because both read only titleCardAction.
        return titleCardAction;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setActionType(int actionType) {
        this.actionType = actionType;
        // Recomputes the tone, overwriting any value set earlier through setToneTheme.
        this.toneTheme = getToneTheme(this.actionType);
    }

    @Override
    public void setButtonController(IButtonController<IActionButton> buttonController) {
        this.buttonController = buttonController;
    }

    @Override
    public void setIconColor(Integer iconColor) {
        this.iconColor = iconColor;
    }

    @Override
    public void setIconIds(@DrawableRes int... icons) {
        iconIds = icons;
    }

    @Override
    public void setIsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setLabelData(ITitleCardLabelData labelData) {
        this.labelData = labelData;
    }

    @Override
    public void setProgress(boolean progress) {
        this.progress = progress;
    }

    @Override
    public void setToneTheme(int toneTheme) {
        // Leaves actionType unchanged; a tone of 2, for instance, makes getTextLabel pick the
        // lowercase label.
        this.toneTheme = toneTheme;
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
