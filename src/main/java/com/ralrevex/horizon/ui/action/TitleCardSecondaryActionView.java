/*
 * Secondary action button made of an icon with a progress indicator and a text label, inflated
 * from its own layout. onCreateView reads spacing dimensions, finds both children and applies an
 * optional text color selector from XML attributes, and the other methods use the children it
 * finds. changeActionState switches between an icon-only collapsed width, a wrap-content form with
 * label, and a full-width form with a start-aligned label. The remaining methods pass icon, tint,
 * progress and text color changes on to the children.
 */
package com.ralrevex.horizon.ui.action;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.IconWithProgress;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.utils.UiUtil;

public class TitleCardSecondaryActionView extends InflateLinearLayout implements IActionStateChanging {

    private static int sCollapsedPadding;
    private AppCompatTextView text;
    private IconWithProgress icon;
    private int expandedInnerPadding;
    private int drawablePadding;
    private int collapsedWidth;
    private int iconMargin;

    public TitleCardSecondaryActionView(final Context context) {
        super(context);
    }

    public TitleCardSecondaryActionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleCardSecondaryActionView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void showIconView() {
        icon.setVisibility(VISIBLE);
    }

    @Override
    public void changeActionState(int mode, @Nullable CharSequence label) {

        // Runs before the mode switch on every call; the override ignores a null or empty label,
        // so in that case the previous description stays.
        setContentDescription(label);

        text.setText(label);

        // Only modes 0, 1 and 2 change the layout; any other mode still updates the label text and
        // description but leaves the layout as it was.
        if (mode == 0) {
            // collapsed: icon only
            getLayoutParams().width = collapsedWidth;
            MarginLayoutParams params = (MarginLayoutParams)icon.getLayoutParams();
            // Clears the icon's right margin so no gap is left for the hidden label; mode 1 sets
            // it back to drawablePadding.
            params.setMargins(params.leftMargin, params.topMargin, 0, params.bottomMargin);
            icon.setGravity(Gravity.CENTER);
            setPadding(sCollapsedPadding, getPaddingTop(), sCollapsedPadding, getPaddingBottom());
            text.setVisibility(GONE);
        } else if (mode == 1) {
            // expanded: icon with text
            getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            MarginLayoutParams params = (MarginLayoutParams)icon.getLayoutParams();
            // Restores the right margin as the gap between the icon and the now visible label.
            params.setMargins(params.leftMargin, params.topMargin, drawablePadding, params.bottomMargin);
            setPadding(expandedInnerPadding, getPaddingTop(), expandedInnerPadding, getPaddingBottom());
            text.setVisibility(VISIBLE);
        } else if (mode == 2){
            // full width with start-aligned text
            ((MarginLayoutParams)getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Both the button and the label stretch to full width, so the start gravity below has
            // room to push the label to the leading edge.
            text.getLayoutParams().width =  ViewGroup.LayoutParams.MATCH_PARENT;
            text.setGravity(GravityCompat.START | Gravity.CENTER_VERTICAL);
            MarginLayoutParams params = (MarginLayoutParams)icon.getLayoutParams();
            // Keeps only the top margin, moves the icon-to-label spacing into the right margin and
            // zeroes the left and bottom margins; padding stays as earlier calls set it.
            params.setMargins(0, params.topMargin, iconMargin, 0);
            text.setAllCaps(false);
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.Pitch));
            text.setVisibility(VISIBLE);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.custom_title_card_secondary_action;
    }

    public void hideIcon() {
        UiUtil.setVisibility(icon, GONE);
    }

    public void hideProgress() {
        icon.hideProgress();
    }

    @Override
    public void onCreateView(@NonNull Context context, AttributeSet attrs) {
        Resources resources = getResources();

        expandedInnerPadding = resources.getDimensionPixelOffset(R.dimen.title_card_action_expanded_inner_padding);

        drawablePadding = resources.getDimensionPixelOffset(R.dimen.title_card_action_drawable_padding);

        collapsedWidth = (int)getResources().getDimension(R.dimen.title_card_action_button_width_collapsed);

        iconMargin = resources.getDimensionPixelOffset(R.dimen.ad_pop_up_action_margin_between_icon);

        icon = (IconWithProgress)findViewById(R.id.title_card_secondary_action_icon_with_progress);

        text = (AppCompatTextView)findViewById(R.id.title_card_secondary_action_text);

        // The styled attributes are read only for the text color selector; recycle in finally
        // releases the array even when reading throws.
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.SecondaryAction, 0, 0);

        try {
            // -1 marks an absent attribute; when it is present, the same selector colors both the
            // label and the icon tint.
            int textColorRes = a.getResourceId(R.styleable.SecondaryAction_textColorSelector, -1);
            if (textColorRes != -1) {
                ColorStateList colorStateList = ContextCompat.getColorStateList(getContext(), textColorRes);
                if (colorStateList != null) {
                    text.setTextColor(colorStateList);
                    setIconTintColor(colorStateList);
                }
            }
        } finally {
            a.recycle();
        }


    }

    @Override
    public void setContentDescription(@Nullable CharSequence contentDescription) {
        if(StringUtil.isNotEmpty(contentDescription)) {
            super.setContentDescription(contentDescription);
        }
    }

    public void setIcon(@DrawableRes int resId) {
        icon.setImageResource(resId);
        showIconView();
    }

    public void setIcon(Drawable drawable) {
        // A null drawable hides the icon instead of showing an empty one, so callers can pass an
        // optional drawable directly.
        if (drawable == null) {
            hideIcon();
        } else {
            icon.setImageDrawable(drawable);
            showIconView();
        }
    }

    /**
     * Sets both tints by resource, then resolves the icon color as a state list and applies it
     * again through the ColorStateList overload.
     */
    public void setIconTintColor(@ColorRes int color, @ColorRes int progressColor) {
        icon.setIconTintColor(color);
        icon.setProgressTintColor(progressColor);
        setIconTintColor(ContextCompat.getColorStateList(getContext(), color));
    }

    public void setIconTintColor(ColorStateList colorStateList) {
        icon.setIconTintColor(colorStateList);
    }

    public void setTextColor(@ColorRes int resId) {
        // Prefers a state list so state-dependent colors apply; when that lookup returns null, it
        // falls back to the resource's single color.
        ColorStateList colorStateList = ContextCompat.getColorStateList(getContext(), resId);

        if (colorStateList != null) {
            text.setTextColor(colorStateList);
        } else {
            text.setTextColor(ContextCompat.getColor(getContext(), resId));
        }
    }

    public void showIcon() {
        UiUtil.setVisibility(icon, VISIBLE);
    }

    public void showProgress() {
        // Also makes the icon view visible, since the progress belongs to that view and a hidden
        // icon would hide it too; showProgressDrawable changes no visibility.
        icon.showProgress();
        showIconView();
    }

    public void showProgressDrawable(Drawable drawable) {
        icon.showProgressDrawable(drawable);
    }
}
