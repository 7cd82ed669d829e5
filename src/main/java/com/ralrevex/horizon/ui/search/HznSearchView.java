/*
 * A collapsible search bar: collapsed, it shows only a search icon and, if the showDescription
 * attribute is set, a description text; expanded, it shows the main view holding the edit text.
 * onCreateView reads the attribute, finds the child views and wires every handler. Tapping the
 * icon or the description expands the bar, and the cancel button collapses it; each change is
 * reported to the SearchViewListener. While the edit text holds text, a close drawable sits on its
 * right, and tapping it clears the text. isExpanded reflects the main view's visibility, so it
 * stays correct only while these handlers are the ones changing it.
 */
package com.ralrevex.horizon.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.VectorCompatEditText;
import com.ralrevex.horizon.ui.listeners.DrawableClickListener;
import com.ralrevex.horizon.ui.listeners.SimpleTextWatcher;
import com.ralrevex.orionandroid.extensions.KeyboardKt;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.ui.base.InflateFrameLayout;

/**
 * As a TextWatcher, only afterTextChanged does work, adding or removing the close drawable; the
 * other two callbacks are empty.
 */
public class HznSearchView extends InflateFrameLayout implements TextWatcher {
    private AppCompatImageView iconView;
    private TextView descriptionView;
    private SearchViewListener searchViewListener;
    private ViewGroup mainView;
    private VectorCompatEditText editText;
    /**
     * Read once from the styled attributes in onCreateView, defaulting to false; the cancel button
     * reads it again to decide whether the description comes back on collapse.
     */
    private boolean showDescription;

    public HznSearchView(Context context) {
        super(context);
    }

    public HznSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HznSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HznSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void updateClearButton(boolean updateDrawable) {
        if (editText != null) {
            if (updateDrawable) {
                editText.setDrawableRight(R.drawable.ic_general_close);
            }
            editText.setOnTouchListener(new ClearTextDrawableListener(editText));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (StringUtil.isNotEmpty(s)) {
            updateClearButton(true);
        } else {
            // Empty text leaves nothing to clear, so both the touch listener and the close
            // drawable are removed.
            if (editText != null) {
                editText.setOnTouchListener(null);
                editText.removeDrawableRight();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public int getViewLayout() {
        return R.layout.view_hzn_search;
    }

    public boolean isExpanded() {
        // A missing main view counts as expanded; otherwise the view is expanded exactly when the
        // main view is VISIBLE, which the expand handlers set and the cancel button undoes.
        return mainView == null || mainView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCreateView(Context context, @Nullable AttributeSet attrs) {
        // The TypedArray stays open until the end of this method and is recycled only after all
        // listeners are wired.
        TypedArray themed = context.obtainStyledAttributes(attrs, R.styleable.HznSearchView);
        showDescription = themed.getBoolean(R.styleable.HznSearchView_showDescription, false);
        iconView = findViewById(R.id.hzn_search_icon_image_view);
        TextView cancelButton = findViewById(R.id.hzn_search_cancel_button);
        mainView = findViewById(R.id.hzn_search_main_view);
        editText = findViewById(R.id.hzn_search_edit_text);
        descriptionView = findViewById(R.id.hzn_search_description_text_view);
        if (descriptionView != null) {
            UiUtil.setVisibility(descriptionView, showDescription ? VISIBLE : GONE);
            // Tapping the description expands the bar the same way tapping the icon does.
            descriptionView.setOnClickListener(v -> {
                UiUtil.setVisibility(mainView, VISIBLE);
                UiUtil.setVisibility(iconView, GONE);
                UiUtil.setVisibility(descriptionView, GONE);
                if (editText != null) {
                    KeyboardKt.showSoftKeyboard(editText);
                }
                if (searchViewListener != null) {
                    searchViewListener.onExpand();
                }
                KeyboardKt.showSoftKeyboard(editText);
            });
        }
        // Installs the clear-text touch listener up front, without adding the icon.
        updateClearButton(false);
        if (editText != null) {
            // Keeps the close drawable in step with the text: it is added only when the text is
            // non-empty and no right drawable is present yet, so later keystrokes do not reset it,
            // and it is removed once the text is empty.
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (editText != null) {
                        if (StringUtil.isNotEmpty(s)) {
                            if (!editText.isHasDrawableRight()) {
                                editText.setDrawableRight(R.drawable.ic_general_close);
                                editText.setOnTouchListener(
                                        new ClearTextDrawableListener(editText));
                            }
                        } else {
                            editText.removeDrawableRight();
                        }
                    }
                }
            });
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    // Hand the focus over to the search icon
                    if (iconView != null) {
                        iconView.requestFocus();
                    }
                } else {
                    // Losing focus hides the soft keyboard for the edit text.
                    KeyboardKt.hideSoftKeyboard(editText);
                }
            });
            editText.clearFocus();
        }
        if (iconView != null) {
            // Expand: show the main view, hide the icon and the description, raise the keyboard on
            // the edit text, then call onExpand.
            iconView.setOnClickListener(v -> {
                UiUtil.setVisibility(mainView, VISIBLE);
                UiUtil.setVisibility(iconView, GONE);
                UiUtil.setVisibility(descriptionView, GONE);
                if (editText != null) {
                    KeyboardKt.showSoftKeyboard(editText);
                }
                if (searchViewListener != null) {
                    searchViewListener.onExpand();
                }
                KeyboardKt.showSoftKeyboard(editText);
            });
        }
        if (cancelButton != null) {
            // Collapse: clearing the text first lets the text watchers remove the close drawable;
            // then the keyboard is hidden, the icon shown, the main view hidden and the
            // description restored only when showDescription is true, and finally onCollapse is
            // called.
            cancelButton.setOnClickListener(view -> {
                setText("");
                KeyboardKt.hideSoftKeyboard(HznSearchView.this);

                UiUtil.setVisibility(iconView, VISIBLE);
                UiUtil.setVisibility(mainView, GONE);
                UiUtil.setVisibility(descriptionView, showDescription ? VISIBLE : GONE);
                KeyboardKt.hideKeyboard(mainView);
                if (searchViewListener != null) {
                    searchViewListener.onCollapse();
                }
            });
        }
        themed.recycle();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null stops
     * notifications.
     */
    public void setOnSearchViewListener(SearchViewListener searchViewListener) {
        this.searchViewListener = searchViewListener;
    }

    /**
     * Adds rather than replaces, so each call registers one more watcher next to the internal one.
     * It has no effect before onCreateView has found the edit text.
     */
    public void setOnTextChangeListener(TextWatcher listener) {
        if (editText != null) {
            editText.addTextChangedListener(listener);
        }
    }

    public void setText(CharSequence text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    /**
     * Passes the EditText to the base class, which calls onDrawableClick; the override empties the
     * text, which in turn fires the text watchers.
     */
    static final class ClearTextDrawableListener extends DrawableClickListener.RightDrawableClickListener {
        private final EditText editText;

        ClearTextDrawableListener(EditText editText) {
            super(editText);
            this.editText = editText;
        }

        @Override
        public boolean onDrawableClick() {
            if (editText != null) {
                editText.setText("");
            }
            // Returns true in every case, even when editText is null.
            return true;
        }
    }

    /**
     * Called after the view has already switched state: onExpand from the icon or description
     * click, onCollapse from the cancel button.
     */
    public interface SearchViewListener {
        void onCollapse();

        void onExpand();
    }
}
