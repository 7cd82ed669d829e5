/*
 * Inflated error panel with a title, message and icon, set up first from the pev_ XML attributes
 * and then through setters. onCreateView binds the views and hides each of the title, message and
 * icon when its attribute is absent. It also applies optional text appearances and a square icon
 * size. setMessageWithClickablePart appends a coloured, clickable tail to the message, and a
 * single span instance sends taps on it to the listener passed in most recently.
 */
package com.ralrevex.horizon.ui.error;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.ui.base.InflateFrameLayout;

public class PinErrorView extends InflateFrameLayout {
    private IPinErrorListener messageClickListener;
    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    /**
     * One span is reused for every message. It reads messageClickListener at tap time, so it
     * always calls the latest listener and does nothing while none is set.
     */
    private final ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (messageClickListener != null) {
                messageClickListener.onMessagePartClick(widget);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ContextCompat.getColor(getContext(), R.color.Interaction));
            // Colours the link with the Interaction colour and removes the default underline.
            ds.setUnderlineText(false);

        }
    };

    public PinErrorView(final Context context) {
        super(context);
    }

    public PinErrorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PinErrorView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PinErrorView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_pin_error;
    }

    @Override
    public void onCreateView(final Context context, final AttributeSet attrs) {
        titleView = (TextView) findViewById(R.id.pin_error_title_text_view);
        messageView = (TextView) findViewById(R.id.pin_error_message_text_view);
        iconView = (ImageView) findViewById(R.id.pin_error_icon_image_view);
        // Read once here and recycled at the end. Each attribute below falls back to null or -1
        // when absent.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PinErrorView);

        final String titleText = ta.getString(R.styleable.PinErrorView_pev_titleText);
        if (titleText == null) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(titleText);
        }
        final int titleAppearance = ta.getResourceId(R.styleable.PinErrorView_pev_titleTextAppearance, -1);
        if (titleAppearance != -1) {
            TextViewCompat.setTextAppearance(titleView, titleAppearance);
        }

        final String messageText = ta.getString(R.styleable.PinErrorView_pev_messageText);
        if (messageText == null) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setText(messageText);
        }
        final int messageAppearance = ta.getResourceId(R.styleable.PinErrorView_pev_messageTextAppearance, -1);
        if (messageAppearance != -1) {
            TextViewCompat.setTextAppearance(messageView, messageAppearance);
        }

        final int iconSize = ta.getDimensionPixelSize(R.styleable.PinErrorView_pev_iconSize, -1);
        if (iconSize != -1) {
            // Square LinearLayout params that replace whatever params the icon had.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconView.setLayoutParams(layoutParams);
        }

        final int iconRes = ta.getResourceId(R.styleable.PinErrorView_pev_iconSrc, -1);
        if (iconRes == -1) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setImageResource(iconRes);
        }

        // The TypedArray must not be used after this.
        ta.recycle();
    }

    public void setIcon(@DrawableRes int iconRes) {
        // Does not change visibility, so an icon hidden for lacking pev_iconSrc stays hidden.
        iconView.setImageResource(iconRes);
    }

    public void setMessage(CharSequence newMessage) {
        // Also leaves visibility alone, so a message hidden at creation stays hidden.
        messageView.setText(newMessage);
    }

    public void setMessageWithClickablePart(@NonNull CharSequence visiblePart,
                                            @NonNull CharSequence clickablePart,
                                            @NonNull IPinErrorListener listener) {
        messageClickListener = listener;
        final Spannable spannable = new SpannableString(clickablePart);
        final int startSpan = 0;
        final int endSpan = clickablePart.length();
        // Exclusive at both ends, so text added next to the span does not take on the link.
        final int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        spannable.setSpan(clickableSpan, startSpan, endSpan, flags);
        // E.g. a 12-character visiblePart and a 5-character clickablePart give a link over
        // characters 12 to 16.
        final SpannableStringBuilder consolidatedMessage = new SpannableStringBuilder()
                .append(visiblePart)
                .append(spannable);
        messageView.setText(consolidatedMessage, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod lets the TextView pass taps to the ClickableSpan, and the transparent
        // highlight hides the press tint.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(Color.TRANSPARENT);
    }

    public void setTitle(CharSequence newTitle) {
        // Like setMessage, this leaves a title hidden at creation hidden.
        titleView.setText(newTitle);
    }

    public interface IPinErrorListener {

        void onMessagePartClick(View widget);
    }
}
