/*
 * A two-option switch built on RadioGroup. It inflates a left and a right radio button into
 * itself, lays them out horizontally and starts with the left one checked. Titles come from the
 * left_title and right_title attributes or from the text setters, and the checked-change callback
 * is reduced to a single boolean.
 */
package com.ralrevex.horizon.ui.toggle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrevex.horizon.ui.R;

public class ToggleView extends RadioGroup {

    private RadioButton leftButton;
    private RadioButton rightButton;

    public ToggleView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Only this constructor reads the title attributes; the one-argument form leaves both buttons
     * without titles.
     */
    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleView);
            try {
                String leftTitle = array.getString(R.styleable.ToggleView_left_title);
                String rightTitle = array.getString(R.styleable.ToggleView_right_title);

                setLeftRadioButtonText(leftTitle);
                setRightRadioButtonText(rightTitle);
            } finally {
                // Recycling in finally returns the TypedArray even if reading a title throws.
                array.recycle();
            }
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_toggle, this, true);
        setOrientation(HORIZONTAL);

        leftButton = findViewById(R.id.left_button);
        rightButton = findViewById(R.id.right_button);

        // Checked here, before any listener can be set, so the initial state fires no callback.
        leftButton.setChecked(true);
    }

    public void setLeftRadioButtonText(CharSequence value) {
        leftButton.setText(value);
    }

    public void setRightRadioButtonText(CharSequence value) {
        rightButton.setText(value);
    }

    public void setOnCheckedListener(final IOnCheckedListener onCheckedListener) {
        // Replaces any listener set earlier. A null listener still installs a callback that
        // ignores changes, and any checked id other than the right button, including the left one,
        // reports false.
        setOnCheckedChangeListener((group, checkedId) -> {
            if (onCheckedListener != null) {
                boolean isRightCheck = checkedId == R.id.right_button;
                onCheckedListener.onChecked(isRightCheck);
            }
        });
    }

    public interface IOnCheckedListener {
        void onChecked(boolean isRightChecked);
    }
}
