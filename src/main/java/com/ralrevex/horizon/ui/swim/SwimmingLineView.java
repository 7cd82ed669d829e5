package com.ralrevex.horizon.ui.swim;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateRelativeLayout;
import com.ralrevex.horizon.ui.base.recyclerview.itemdecorator.SwimmingLinesItemDecorator;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.utils.UiUtil;

/**
 * Holds a header row and a RecyclerView looked up in onCreateView, which must run before the list
 * and header methods since they use both views. init caches pixel sizes from resources;
 * initLineView attaches the adapter and a spacing decoration, and initLinearList or initGridList
 * then add a horizontal or grid layout manager. showHeader builds the title row, sizing the title
 * against the display width, and installs a scroll listener that shifts the header's left padding
 * with horizontal scrolling. scrollOffset and headerOffset are the state shared between showHeader
 * and that listener.
 */
public class SwimmingLineView extends InflateRelativeLayout {
    private int scrollOffset;
    private ViewGroup headerLayout;
    private RecyclerView lineView;
    private int headerHeight;
    private int titleBottomPadding;
    private int contentPaddingLeft;
    private int headerOffset;
    private int contentPaddingRight;
    private int startMargin;
    private int bottomSpacing;
    private int innerMargin;

    private RecyclerView.ItemDecoration itemDecoration;

    public SwimmingLineView(Context context) {
        super(context);
    }

    public SwimmingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwimmingLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwimmingLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Measures with a zero-size UNSPECIFIED spec so the view reports its natural width; a null
     * view counts as 0.
     */
    private static int measureWidth(View view) {
        if (view != null) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return view.getMeasuredWidth();
        }
        return 0;
    }

    /**
     * Padding is set only for a nonzero innerMargin, so the main title, added with 0, keeps its
     * own padding while the start title gets innerMargin on the right and the title bottom
     * padding. Every title is headerHeight tall.
     */
    private void addTitleView(ViewGroup parent, int width, TextView view, int innerMargin) {
        if (innerMargin != 0) {
            view.setPadding(0, 0, innerMargin, titleBottomPadding);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(width, headerHeight));
        parent.addView(view);
    }

    public RecyclerView getLineView() {
        return lineView;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_swimming_line;
    }

    public void hideHeader() {
        headerLayout.setVisibility(GONE);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        Resources resources = context.getResources();
        headerHeight = (int) resources.getDimension(R.dimen.HOME_LIST_HEADER_HEIGHT);
        titleBottomPadding = resources.getDimensionPixelSize(R.dimen.list_header_title_bottom_padding);
        contentPaddingLeft = (int) resources.getDimension(R.dimen.padding_left_content);
        contentPaddingRight = (int) resources.getDimension(R.dimen.padding_right_content);

        startMargin = resources.getDimensionPixelOffset(R.dimen.sort_filter_genre_start_margin);
        bottomSpacing = resources.getDimensionPixelOffset(R.dimen.swimming_line_bottom_spacing);
        innerMargin = resources.getDimensionPixelOffset(R.dimen.sort_filter_genre_inner_margin);
    }

    public void initGridList(RecyclerView.Adapter adapter, int spanCount) {
        initLineView(adapter);
        lineView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void initLineView(RecyclerView.Adapter adapter) {
        // The decoration is created once and kept, and is removed before being added so repeated
        // calls do not stack the same spacing twice.
        if (itemDecoration == null) {
            itemDecoration = new SwimmingLinesItemDecorator(startMargin, innerMargin, 0);
        }
        lineView.removeItemDecoration(itemDecoration);
        lineView.addItemDecoration(itemDecoration);
        lineView.setNestedScrollingEnabled(false);
        lineView.setHasFixedSize(false);
        lineView.setAdapter(adapter);
    }

    public void initLinearList(RecyclerView.Adapter adapter) {
        initLineView(adapter);
        lineView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        lineView = findViewById(android.R.id.list);
        headerLayout = findViewById(R.id.home_titles_layout_root);
    }

    /**
     * The old decoration is removed right away, but the new one is only attached when initLineView
     * runs next.
     */
    public void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        lineView.removeItemDecoration(this.itemDecoration);
        this.itemDecoration = itemDecoration;
    }

    public void showHeader(String title, String titleStart, int titleStartMargin, final View.OnClickListener showAllListener) {
        headerLayout.setVisibility(VISIBLE);
        ViewGroup headerLayout = this.headerLayout;
        if (headerLayout != null && !StringUtil.isEmpty(title)) {
            final Context context = getContext();
            ViewGroup titlesLayout = headerLayout.findViewById(R.id.home_title_layout_container);
            if (titlesLayout != null) {
                titlesLayout.removeAllViews();
                // This inflated show-all button is only measured for its width; the button
                // actually shown is the one already in the header, found below.
                View showAllButtonTemp = LayoutInflater.from(context).inflate(R.layout.view_show_all_button, null);
                TextView titleTemp = (TextView) LayoutInflater
                        .from(context)
                        .inflate(R.layout.adapter_home_continue_watching_title, null);

                TextView showAllButton = headerLayout.findViewById(R.id.show_all_button);
                String titleStartText = StringUtil.isEmpty(titleStart) ? "" : titleStart;
                titleTemp.setText(title);

                int titleTempWidth = measureWidth(titleTemp);
                int showAllButtonTempWidth = measureWidth(showAllButtonTemp);
                int screenWidth = UiUtil.getDisplayWidth(context);
                int paddingLeft = contentPaddingLeft;
                int paddingRight = contentPaddingRight;
                // A start title widens the leading margin by one and a half innerMargin, using
                // integer division; e.g. titleStartMargin 100 and innerMargin 20 give 100 + 30 =
                // 130. Without a start title the margin is 0.
                titleStartMargin = StringUtil.isEmpty(titleStart)
                        ? 0
                        : titleStartMargin + (innerMargin + innerMargin / 2);

                int titleLayoutWidth;
                // When everything fits, the title takes the rest of the display; e.g. width 1080,
                // paddings 40 each, start margin 0, title 300 and button 150 give 530 < 1080, so
                // the title is 1000 wide, or 850 with a show-all listener. If it does not fit, the
                // start margin is left out of the width.
                if (titleTempWidth + titleStartMargin + paddingLeft + paddingRight + showAllButtonTempWidth < screenWidth) {
                    titleLayoutWidth = screenWidth - titleStartMargin - paddingLeft - paddingRight;
                    if (showAllListener != null) {
                        titleLayoutWidth = titleLayoutWidth - showAllButtonTempWidth;
                    }
                } else {
                    if (showAllListener != null) {
                        titleLayoutWidth = screenWidth - showAllButtonTempWidth - paddingLeft - paddingRight;
                    } else {
                        titleLayoutWidth = screenWidth - paddingLeft - paddingRight;
                    }
                }

                // headerOffset is the most negative left padding the scroll listener will apply,
                // equal to minus the start margin.
                headerOffset = titleStartMargin * -1;

                if (!StringUtil.isEmpty(titleStart)) {
                    int margin = innerMargin + innerMargin / 2;
                    TextView titleStartTextView = (TextView) LayoutInflater
                            .from(getContext())
                            .inflate(R.layout.adapter_home_continue_watching_title, null);

                    titleStartTextView.setText(titleStartText);
                    // The start title is exactly as wide as the start margin, so shifting the
                    // header by headerOffset moves its content left by that title's width.
                    addTitleView(titlesLayout, titleStartMargin, titleStartTextView, margin);
                }

                addTitleView(titlesLayout, titleLayoutWidth, titleTemp, 0);

                if (showAllListener != null) {
                    UiUtil.setVisibility(showAllButton, VISIBLE);
                    showAllButton.setContentDescription(showAllButton.getText()
                            + " "
                            + context.getString(R.string.ACCESSIBILITY_BUTTON));
                    showAllButton.setOnClickListener(showAllListener);
                } else {
                    UiUtil.setVisibility(showAllButton, GONE);
                }
            }
        }
        // Clearing every scroll listener first keeps repeated showHeader calls from stacking
        // listeners, though it also drops any listener added to the list elsewhere.
        lineView.clearOnScrollListeners();
        lineView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollOffset adds up horizontal deltas even when the padding update below is
                // skipped.
                scrollOffset += dx;
                if (headerOffset == 1) {
                    return;
                }

                // The header's left padding follows the scroll in the opposite direction and stops
                // at headerOffset; e.g. with headerOffset -130, a scrollOffset of 50 gives -50 and
                // one of 200 gives -200, clamped to -130.
                int currentPadding = scrollOffset * -1;
                if (currentPadding < headerOffset) {
                    currentPadding = headerOffset;
                }

                ViewGroup header = SwimmingLineView.this.headerLayout;
                // Padding is written only when it changes, sparing a layout pass on scroll events
                // that leave it where it is.
                if (header.getPaddingLeft() != currentPadding) {
                    header.setPadding(currentPadding,
                            header.getPaddingTop(),
                            header.getPaddingRight(),
                            header.getPaddingBottom());
                }
            }
        });
    }
}
