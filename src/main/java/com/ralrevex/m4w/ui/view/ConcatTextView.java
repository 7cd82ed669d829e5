/*
 * Shows two strings joined by a separator on one line, with all three taken from XML attributes or
 * the setters. When the line is too wide, only the first string is ellipsized so that the second
 * stays whole. The displayed text is rebuilt from the stored parts on every measure pass.
 */
package com.ralrevex.m4w.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralrevex.m4w.ui.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class ConcatTextView extends AppCompatTextView {

    private String text1;
    private String text2;
    private String concatenator;

    public ConcatTextView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public ConcatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ConcatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Attributes are read once at construction; later changes go through the setters.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.m4w_ConcatTextView, defStyle, 0);
        text1 = typedArray.getString(R.styleable.m4w_ConcatTextView_m4w_text1);
        text2 = typedArray.getString(R.styleable.m4w_ConcatTextView_m4w_text2);
        concatenator = typedArray.getString(R.styleable.m4w_ConcatTextView_m4w_concat);
        typedArray.recycle();
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Unset attributes give null, which is treated as empty.
        String concatenator = this.concatenator == null ? "" : this.concatenator;
        // The separator is dropped when either part is empty, so it never dangles.
        if (StringUtil.isEmpty(text1) || StringUtil.isEmpty(text2)) {
            concatenator = "";
        }
        final TextPaint paint = getPaint();
        final float text1Width = paint.measureText(text1 == null ? "" : text1);
        final float text2Width = getPaint().measureText(text2 == null ? "" : text2);
        final float concatWidth = getPaint().measureText(concatenator == null ? "" : concatenator);
        // The width comes from super.onMeasure, so it reflects the layout constraints for this
        // pass.
        final float freeSpace = getMeasuredWidth();
        // Only text1 is shortened. For example, width 100 with text2 at 30 and the concatenator at
        // 10 leaves 60 for text1. Only the displayed text is shortened; text1 keeps the full
        // text.
        String shownText1 = text1 == null ? "" : text1;
        if (freeSpace < (text1Width + text2Width + concatWidth)) {
            shownText1 = TextUtils.ellipsize(shownText1,
                                        getPaint(),
                                        freeSpace - text2Width - concatWidth,
                                        TextUtils.TruncateAt.END).toString();
        }
        // Setting the text here replaces anything passed to setText directly, and does so on every
        // measure pass.
        setText(String.format("%s%s%s", shownText1, concatenator, text2 == null ? "" : text2));
    }

    public void setText1(String text1) {
        this.text1 = text1;
        // requestLayout triggers onMeasure, which rebuilds the shown text.
        requestLayout();
        invalidate();
    }

    public void setText2(String text2) {
        this.text2 = text2;
        requestLayout();
        invalidate();
    }
}
