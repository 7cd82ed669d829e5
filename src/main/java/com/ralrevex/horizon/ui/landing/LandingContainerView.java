package com.ralrevex.horizon.ui.landing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The root of the landing page, which holds its content (login and registration buttons, links).
 */
public class LandingContainerView extends FrameLayout {

    public LandingContainerView(@NonNull Context context) {
        super(context);
    }

    public LandingContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the view in which the landing's buttons and links are found.
     */
    public View initLandingView() {
        return this;
    }
}
