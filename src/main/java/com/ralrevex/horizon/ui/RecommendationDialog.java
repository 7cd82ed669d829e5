/*
 * Wraps the inflated recommendation layout in a non-cancelable AlertDialog. Agree runs the
 * caller's listener and closes the dialog. Disagree opens the given ConfirmationDialog on top of
 * it. A one-shot layout listener resizes the bottom overlay so that its top edge falls halfway
 * through a description line. It then adds the same height change to the content's bottom padding.
 * onCreateView must have filled in the view fields before createDialog is called.
 */
package com.ralrevex.horizon.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralrevex.ui.base.InflateFrameLayout;

public class RecommendationDialog extends InflateFrameLayout {
    public static final double HALF = 0.5d;
    private final int style;
    private TextView description;
    private View content;
    private TextView disagreeButton;
    private TextView agreeButton;
    private View optInBottom;

    public RecommendationDialog(Context context) {
        this(context, null);
    }

    public RecommendationDialog(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public RecommendationDialog(Context context, AttributeSet attr, int defStyle, int style) {
        super(context, attr, defStyle);
        this.style = style;
    }

    public RecommendationDialog(Context context, AttributeSet attr, int defStyle) {
        this(context, attr, defStyle, R.style.TermOfServiceDialog);
    }

    public Dialog createDialog(final ConfirmationDialog confirmationDialog,
                               final View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), style);
        builder.setView(this);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        disagreeButton.setVisibility(View.VISIBLE);
        // This dialog stays open; closing it is left to the flow that follows the confirmation.
        disagreeButton.setOnClickListener(v -> confirmationDialog.show());

        agreeButton.setVisibility(View.VISIBLE);
        agreeButton.setOnClickListener(v -> {
            listener.onClick(v);
            dialog.dismiss();
        });

        //noinspection Convert2Lambda
        description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The listener stays registered, but after the first adjustment every later layout
            // returns immediately.
            boolean laidOut;

            @Override
            public void onGlobalLayout() {
                if (laidOut) {
                    return;
                }

                final Rect infoFrame = new Rect();
                optInBottom.getGlobalVisibleRect(infoFrame);
                final int buttonTop = infoFrame.top;
                description.getGlobalVisibleRect(infoFrame);
                final int textTop = infoFrame.top;
                // The text bottom is estimated from the line count times the line height, not from
                // the view's own bounds.
                final int textBottom = description.getLineCount() * description.getLineHeight() + textTop;

                int visibleHeight = optInBottom.getLayoutParams().height;
                int delta = 0;
                // The overlay is adjusted only when its top edge falls inside the text; otherwise
                // its height is kept and delta stays 0.
                if (textBottom > buttonTop && textTop < buttonTop) {
                    final int lineHeight = description.getLineHeight();
                    double linesCount;
                    linesCount = (double) (buttonTop - textTop) / lineHeight;
                    final int unstableLinesCount = description.getLineCount();
                    // Example: buttonTop 500, textTop 300, lineHeight 40 and 10 lines give 200 /
                    // 40 = 5, so linesCount is 5.5. The overlay then shrinks by 5.5×40 − 5×40 = 20
                    // px, and delta is −20.
                    linesCount = (double) ((int) linesCount) + HALF;
                    // This step is taken only when the text has fewer lines than the half-line
                    // position, so the edge is pulled back one line.
                    if (linesCount > unstableLinesCount) {
                        linesCount--;
                    }

                    visibleHeight =
                            (int) ((double) optInBottom.getLayoutParams().height - (((linesCount * lineHeight) -
                                    ((double) (buttonTop - textTop) / lineHeight) * lineHeight)));
                    delta = visibleHeight - optInBottom.getLayoutParams().height;
                }

                optInBottom.getLayoutParams().height = visibleHeight;

                // The content's bottom padding changes by the same amount as the overlay height.
                content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), content.getPaddingBottom() +
                        delta);

                laidOut = true;
            }
        });

        return dialog;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_recommendation;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attributeSet) {
        optInBottom = findViewById(R.id.opt_in_bottom);
        agreeButton = findViewById(R.id.agree);
        disagreeButton = findViewById(R.id.disagree);
        description = findViewById(R.id.description);
        content = findViewById(R.id.content);
    }

    public void setAgreeBtnText(CharSequence text) {
        if (agreeButton != null) {
            agreeButton.setText(text);
        }
    }

    public void setDisagreeBtnText(CharSequence text) {
        if (disagreeButton != null) {
            disagreeButton.setText(text);
        }
    }

    /**
     * Sets the text of any TextView in this layout with the given id; ids that are not found are
     * ignored.
     */
    public void setText(int resId, CharSequence text) {
        final TextView textView = findViewById(resId);
        if (textView != null) {
            textView.setText(text);
        }
    }
}
