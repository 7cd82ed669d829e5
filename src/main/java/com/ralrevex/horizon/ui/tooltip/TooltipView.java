/*
 * A tooltip made of a message view and two arrow image views, one for an arrow above or below the
 * message and one for an arrow to its right. The direction comes from the arrow_direction
 * attribute in onCreateView or from updateArrowDirection. applyArrowLayout then builds the arrow
 * drawable, rewires the RelativeLayout rules so the message and arrow sit in order, and shows only
 * the matching arrow view.
 */
package com.ralrevex.horizon.ui.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateRelativeLayout;

public class TooltipView extends InflateRelativeLayout {

    /**
     * Int constants for the arrow side. There is no left value, and in the RIGHT case the arrow
     * sits to the right of the message.
     */
    @IntDef({ArrowDirection.TOP, ArrowDirection.RIGHT, ArrowDirection.BOTTOM })
    public @interface ArrowDirection {
        int TOP = 0;
        int BOTTOM = 1;
        int RIGHT = 2;
    }

    private TextView message;
    private ImageView topBottomArrow;
    private ImageView leftRightArrow;
    private int arrowDirection;

    public TooltipView(Context context) {
        this(context, null);
    }

    public TooltipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TooltipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_tooltip;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, the attribute is absent and the
        // default TOP applies.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TooltipView);
        try {
            arrowDirection = array.getInteger(R.styleable.TooltipView_arrow_direction, ArrowDirection.TOP);
        } finally {
            array.recycle();
        }

        // The views are looked up after the attribute is read but before applyArrowLayout, which
        // needs all three.
        message = findViewById(R.id.now_message);
        topBottomArrow = findViewById(R.id.top_bottom_arrow_view);
        leftRightArrow = findViewById(R.id.left_right_arrow_view);

        applyArrowLayout(context);
    }

    @NonNull
    private static ArrowDrawable createArrowDrawable(Context context, @ArrowDirection int arrowDirection) {
        switch (arrowDirection) {
            case ArrowDirection.RIGHT:
                return new ArrowDrawable(ContextCompat.getColor(context, R.color.Gloom), Gravity.END);
            case ArrowDirection.BOTTOM:
                return new ArrowDrawable(ContextCompat.getColor(context, R.color.Gloom), Gravity.BOTTOM);
            case ArrowDirection.TOP:
            default:
                return new ArrowDrawable(ContextCompat.getColor(context, R.color.Gloom), Gravity.TOP);
        }
    }

    private void applyArrowLayout(Context context) {
        ArrowDrawable arrowDrawable = createArrowDrawable(context, arrowDirection);
        // The same drawable goes on both arrow views, since each branch below hides one of them.
        leftRightArrow.setImageDrawable(arrowDrawable);
        topBottomArrow.setImageDrawable(arrowDrawable);

        if (arrowDirection == ArrowDirection.BOTTOM) {
            // Rules from the previous direction are removed first because RelativeLayout params
            // keep earlier rules; leaving ALIGN_PARENT_BOTTOM beside ALIGN_PARENT_TOP would
            // stretch the message. Here the message goes to the top and the arrow below it.
            LayoutParams messageParams = (LayoutParams) message.getLayoutParams();
            messageParams.removeRule(ALIGN_PARENT_BOTTOM);
            messageParams.removeRule(CENTER_VERTICAL);
            messageParams.addRule(ALIGN_PARENT_TOP);
            message.setLayoutParams(messageParams);

            LayoutParams arrowParams = (LayoutParams) topBottomArrow.getLayoutParams();
            arrowParams.removeRule(ABOVE);
            arrowParams.addRule(BELOW, R.id.now_message);
            topBottomArrow.setLayoutParams(arrowParams);

            leftRightArrow.setVisibility(GONE);
            topBottomArrow.setVisibility(VISIBLE);
        } else if (arrowDirection == ArrowDirection.TOP) {
            // Mirror of the BOTTOM case: the message sits at the parent bottom and the arrow above
            // it.
            LayoutParams params = (LayoutParams) message.getLayoutParams();
            params.removeRule(ALIGN_PARENT_TOP);
            params.removeRule(CENTER_VERTICAL);
            params.addRule(ALIGN_PARENT_BOTTOM);
            message.setLayoutParams(params);

            LayoutParams arrowParams = (LayoutParams) topBottomArrow.getLayoutParams();
            arrowParams.removeRule(BELOW);
            arrowParams.addRule(ABOVE, R.id.now_message);
            topBottomArrow.setLayoutParams(arrowParams);

            leftRightArrow.setVisibility(GONE);
            topBottomArrow.setVisibility(VISIBLE);
        } else {
            // RIGHT and any unlisted value: the message is centred vertically with the side arrow
            // to its right. addRule replaces an earlier RIGHT_OF, so repeated calls give the same
            // layout.
            LayoutParams params = (LayoutParams) message.getLayoutParams();
            params.removeRule(ALIGN_PARENT_TOP);
            params.removeRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_VERTICAL);
            message.setLayoutParams(params);

            LayoutParams arrowParams = (LayoutParams) leftRightArrow.getLayoutParams();
            arrowParams.addRule(RIGHT_OF, R.id.now_message);
            leftRightArrow.setLayoutParams(arrowParams);

            leftRightArrow.setVisibility(VISIBLE);
            topBottomArrow.setVisibility(GONE);
        }
    }

    /**
     * Does nothing while message is null, which is the case before onCreateView has run.
     */
    public void setText(CharSequence text) {
        if(message != null) {
            message.setText(text);
        }
    }

    /**
     * Switches sides after inflation by rebuilding the drawable and the layout rules from the
     * stored direction.
     */
    public void updateArrowDirection(@ArrowDirection int arrowDirection) {
        this.arrowDirection = arrowDirection;
        applyArrowLayout(getContext());
    }
}
