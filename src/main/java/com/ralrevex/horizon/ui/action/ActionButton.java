package com.ralrevex.horizon.ui.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.accessibility.SimpleContentDescriptionRefresh;
import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.horizon.ui.titlecard.action.IActionButton;
import com.ralrevex.horizon.ui.titlecard.action.IButtonController;

/**
 * The action button view that button controllers drive. It keeps its tone theme and label data,
 * so a theme change picks the label's upper or lower case form again (themes 0 and 1 show the
 * upper case one), and it hands its window callbacks to its controller.
 */
public class ActionButton extends TitleCardSecondaryActionView implements IActionButton {

    private int toneTheme = 1;
    private int mode = 1;
    @Nullable
    private ITitleCardLabelData labelData;
    @Nullable
    private IButtonController<IActionButton> buttonController;
    /**
     * The controller's description of the button's state (set or cancel a reminder, add to or
     * remove from the watchlist), read out instead of the label.
     */
    private final SimpleContentDescriptionRefresh contentDescriptionRefresh = new SimpleContentDescriptionRefresh() {
        private final StringBuilder description = new StringBuilder();

        @Override
        public void append(CharSequence part) {
            description.append(description.length() > 0 ? " " : "").append(part);
            setContentDescription(description.toString());
        }

        @Override
        public void clear() {
            description.setLength(0);
        }
    };

    public ActionButton(Context context) {
        super(context);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void changeActionState(int mode, @Nullable CharSequence label) {
        this.mode = mode;
        super.changeActionState(mode, label);
    }

    @Override
    public void setToneTheme(int theme) {
        toneTheme = theme;
        if (labelData != null) {
            changeActionState(mode, getLabel(labelData));
        }
    }

    @Override
    public int getToneTheme() {
        return toneTheme;
    }

    @Override
    public void showDefaultProgress() {
        showProgress();
    }

    @Override
    public void showCustomProgress(Drawable drawable) {
        showProgressDrawable(drawable);
    }

    /**
     * One id sets that icon, two give a state list whose second icon shows when selected. Null or
     * no id hides the icon.
     */
    @Override
    public void setIcon(int[] ids) {
        setIcon(ids, null);
    }

    @Override
    public void setIcon(int[] ids, @ColorRes @Nullable Integer backgroundColorId) {
        if (ids == null || ids.length == 0) {
            hideIcon();
        } else if (ids.length == 1) {
            setIcon(backgroundColorId == null
                    ? VectorHelper.getDrawable(getContext(), ids[0])
                    : VectorHelper.getDrawable(getContext(), ids[0], backgroundColorId));
        } else {
            setIcon(VectorHelper.getStateListDrawable(getContext(), ids[0],
                    backgroundColorId != null ? backgroundColorId : R.color.selector_cs_player_buttons, ids[1]));
        }
    }

    @Override
    public void setTextLabel(ITitleCardLabelData labelData) {
        this.labelData = labelData;
        changeActionState(mode, getLabel(labelData));
    }

    @Deprecated
    @Override
    public void resetButtonController() {
        buttonController = null;
        setOnClickListener(null);
    }

    @Override
    public void setDisabledTheme() {
        setEnabled(false);
    }

    /**
     * Links both ways: the controller gets this view and its content description, and its click
     * listener handles this view's clicks.
     */
    @Override
    public void setButtonController(IButtonController<IActionButton> buttonController) {
        this.buttonController = buttonController;
        if (buttonController != null) {
            buttonController.setActionButton(this);
            buttonController.setContentDescriptionRefresh(contentDescriptionRefresh);
            setOnClickListener(buttonController.getOnClickListener());
        }
    }

    @Override
    public View getActionButtonView() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (buttonController != null) {
            buttonController.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (buttonController != null) {
            buttonController.onDetachedFromWindow();
        }
    }

    @Nullable
    private CharSequence getLabel(@Nullable ITitleCardLabelData labelData) {
        boolean upperCase = toneTheme == 0 || toneTheme == 1;
        if (labelData instanceof ITitleCardLabelData.ITitleCardStringResLabelData) {
            ITitleCardLabelData.ITitleCardStringResLabelData labels = (ITitleCardLabelData.ITitleCardStringResLabelData) labelData;
            return getContext().getString(upperCase ? labels.getUppercaseLabel() : labels.getLowercaseLabel());
        } else if (labelData instanceof ITitleCardLabelData.ITitleCardStringLabelData) {
            ITitleCardLabelData.ITitleCardStringLabelData labels = (ITitleCardLabelData.ITitleCardStringLabelData) labelData;
            return upperCase ? labels.getUppercaseLabel() : labels.getLowercaseLabel();
        }
        return "";
    }
}
