/*
 * Shows a stack of identical card views, each offset diagonally from the next, with the number of
 * cards set through setItemsCount. Cards are inflated lazily by the nested adapter during onLayout
 * and measured against the space left after all offsets. They are then positioned so the last
 * child sits at the padding corner in front and earlier children are shifted right and down behind
 * it. After every layout pass the registered listener is notified so it can fill the cards with
 * images.
 */
package com.ralrevex.horizon.ui.tiles.recording;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.annotation.Px;

import com.ralrevex.horizon.ui.R;

public class CardStackView extends FrameLayout {
    private final CardStackAdapter adapter;

    /**
     * Pixel offsets between consecutive cards, read from the styled attributes with dimension
     * resources as defaults.
     */
    private int horizontalChildShift;
    private int verticalChildShift;

    /**
     * Adapter position of the next card to inflate. setItemsCount resets it to zero so the stack
     * is rebuilt from scratch.
     */
    private int nextChildIndex;
    private OnCardsAddedListener cardsAddedListener;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The finally block makes sure the TypedArray is recycled even if reading an attribute
        // throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardStackView);
        try {
            Resources resources = getResources();
            verticalChildShift = typedArray.getDimensionPixelSize(
                    R.styleable.CardStackView_verticalPadding,
                    resources.getDimensionPixelSize(R.dimen.recording_series_vertical_padding)
            );
            horizontalChildShift = typedArray.getDimensionPixelSize(
                    R.styleable.CardStackView_horizontalPadding,
                    resources.getDimensionPixelSize(R.dimen.recording_series_horizontal_padding)
            );
        } finally {
            typedArray.recycle();
        }

        adapter = new CardStackAdapter(context);
    }

    private void layoutCards() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: with three children and a 10 px shift, child 0 gets ascendIndex 2 and sits
            // 20 px right and down, while child 2 gets 0 and sits at the padding corner.
            int ascendIndex = (getChildCount() - 1) - i;
            int childTop = ascendIndex * verticalChildShift;
            int childLeft = ascendIndex * horizontalChildShift + getPaddingLeft();

            child.layout(childLeft,
                    getPaddingTop() + childTop,
                    childLeft + child.getMeasuredWidth(),
                    getPaddingTop() + childTop + child.getMeasuredHeight());

            // A translation Z equal to the index draws later children above earlier ones, so the
            // card at the padding corner is in front. The call is only available from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                child.setTranslationZ(i);
            }
        }
    }

    @Px
    public int getHorizontalChildShift() {
        return horizontalChildShift;
    }

    @Px
    public int getVerticalChildShift() {
        return verticalChildShift;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        CardStackAdapter adapter = this.adapter;
        int count = adapter == null ? 1 : adapter.getCount();
        // Only missing cards are added. The loop starts at the current child count and stops at
        // the adapter count, so repeated layout passes do not duplicate cards.
        for (int i = getChildCount(); i < count && nextChildIndex < count; i++) {
            View view = this.adapter.getView(nextChildIndex, null, this);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            // Each card gets the content area minus the combined offset of the other cards.
            // Example: width 200, paddings of 10 each, a shift of 8 and four cards gives 200 - 20
            // - 24 = 156 px.
            int childCount = this.adapter.getCount() - 1;
            int availableWidth = getWidth() - (getPaddingLeft() + getPaddingRight()) - horizontalChildShift * childCount;
            int availableHeight = getHeight() - (getPaddingTop() + getPaddingBottom()) - verticalChildShift * childCount;

            if (layoutParams == null) {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // MATCH_PARENT cards are measured at exactly the available size, and any other card at
            // most that size.
            int widthMode = layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
            int heightMode = layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
            // OR-ing the mode bits into the size builds the measure spec passed to the card.
            view.measure(widthMode | availableWidth, heightMode | availableHeight);
            // Passing true prevents the add from requesting another layout, which would otherwise
            // lead straight back into onLayout.
            addViewInLayout(view, -1, layoutParams, true);
            nextChildIndex++;
        }

        layoutCards();

        // The listener fires on every layout pass, not only when a card was actually added.
        if (cardsAddedListener != null) {
            cardsAddedListener.onCardAdded();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size offered by the parent whatever the mode and measures no children here.
        // Cards are measured only as they are added in onLayout.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Drops all current cards and schedules a layout, during which onLayout inflates count fresh
     * cards.
     */
    public void setItemsCount(int count) {
        adapter.count = count;
        nextChildIndex = 0;
        removeAllViewsInLayout();
        requestLayout();
    }

    public void setOnCardsAddedListener(OnCardsAddedListener cardsAddedListener) {
        this.cardsAddedListener = cardsAddedListener;
    }

    public interface OnCardsAddedListener {
        void onCardAdded();
    }

    /**
     * Minimal adapter whose only data is a count. Every position inflates the same card layout,
     * and getItem returns null because there is no backing item.
     */
    static final class CardStackAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        int count;

        public CardStackAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public final int getCount() {
            return count;
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // onLayout always passes null here, so each call inflates a new card view.
            if (convertView == null) {
                return inflater.inflate(R.layout.view_card_stack_image_view, parent, false);
            }

            return convertView;
        }
    }
}
