/*
 * Declares the operations a title-card action button offers its controller: tone theme, default or
 * custom progress, icons from a resource, an id array or a drawable, a text label, enabled and
 * disabled looks, visibility and content description. setButtonController gives the button the
 * reverse of the link that IButtonController.setActionButton gives the controller.
 */
package com.ralrevex.horizon.ui.titlecard.action;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.ralrevex.horizon.ui.action.IActionStateChanging;
import com.ralrevex.horizon.ui.action.ITitleCardLabelData;

public interface IActionButton extends IActionStateChanging {

    void setToneTheme(int theme);

    void showDefaultProgress();

    void showCustomProgress(Drawable drawable);

    void setOnClickListener(View.OnClickListener onClickListener);

    void setEnabled(boolean enabled);

    void setIcon(@DrawableRes int iconRes);

    void setIcon(int[] ids);

    void setIcon(int[] ids, @ColorRes Integer backgroundColorId);

    void setIcon(Drawable drawable);

    void setTextLabel(ITitleCardLabelData labelData);

    void hideIcon();

    @Deprecated
    void resetButtonController();

    void setDisabledTheme();

    void setButtonController(IButtonController<IActionButton> buttonController);

    void hideProgress();

    View getActionButtonView();

    void setContentDescription(CharSequence contentDescription);

    void setVisibility(int visibility);

    int getToneTheme();
}
