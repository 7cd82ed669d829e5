/*
 * Player error panel that implements IPlayerErrorView over an inflated relative layout.
 * onCreateView binds the icon, the two message views and the action button, and each setter fills
 * one part and shows it. clear empties all four and hides the icon, secondary message and button,
 * but leaves the main message view's visibility unchanged.
 */
package com.ralrevex.horizon.ui.error;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateRelativeLayout;
import com.ralrevex.horizon.ui.base.PrimaryButton;
import com.ralrevex.orionandroid.extensions.util.HtmlUtils;
import com.ralrevex.orionandroid.utils.UiUtil;

public class PlayerErrorView extends InflateRelativeLayout implements IPlayerErrorView {
    private AppCompatImageView iconView;
    private TextView mainMessageView;
    private TextView secondaryMessageView;
    private PrimaryButton actionButton;

    public PlayerErrorView(final Context context) {
        super(context);
    }

    public PlayerErrorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerErrorView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerErrorView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void clear() {
        mainMessageView.setText(null);
        // Resource id 0 clears the image.
        iconView.setImageResource(0);
        UiUtil.setVisibility(View.GONE, new View[]{iconView});
        secondaryMessageView.setText(null);
        UiUtil.setVisibility(View.GONE, new View[]{secondaryMessageView});
        actionButton.setText(null);
        actionButton.setOnClickListener(null);
        UiUtil.setVisibility(View.GONE, new View[]{actionButton});
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_player_error_new;
    }

    @Override
    public void onCreateView(final Context context, final AttributeSet attrs) {
        iconView = findViewById(R.id.player_error_icon_view);
        mainMessageView = findViewById(R.id.player_error_main_text_view);
        secondaryMessageView = findViewById(R.id.player_error_secondary_text_view);
        actionButton = findViewById(R.id.player_error_button);
    }

    @Override
    public void setButton(final CharSequence text, final View.OnClickListener listener) {
        // Replaces any earlier listener, so a tap runs only the last action passed.
        actionButton.setText(text);
        actionButton.setOnClickListener(listener);
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setIcon(@DrawableRes int iconDrawable) {
        iconView.setImageResource(iconDrawable);
        UiUtil.setVisibility(iconView, View.VISIBLE);
    }

    @Override
    public void setMainMessage(final CharSequence message) {
        mainMessageView.setText(message);
        // The main message is shown even for null or empty text.
        mainMessageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSecondaryMessage(final CharSequence message) {
        // Unlike the other setters, this does not force VISIBLE and leaves visibility to
        // UiUtil.setTextOrHide.
        UiUtil.setTextOrHide(secondaryMessageView, message);
    }

    @Override
    public void setSpannedSecondaryMessage(String html, final View.OnClickListener listener) {
        int foregroundColor = ContextCompat.getColor(getContext(), R.color.Interaction);
        // The HTML is parsed, copied into a SpannableString and passed with the Interaction colour
        // to UiUtil.replaceUnderlinesWithColor. The result is what the view shows.
        Spannable text = UiUtil.replaceUnderlinesWithColor(new SpannableString(HtmlUtils.fromHtmlCompat(html)), foregroundColor);

        secondaryMessageView.setText(text);
        UiUtil.setVisibility(secondaryMessageView, View.VISIBLE);
        // The listener sits on the whole TextView, not on one span, so a tap anywhere on the
        // secondary message triggers it. clear does not remove it.
        secondaryMessageView.setOnClickListener(listener);
    }
}
