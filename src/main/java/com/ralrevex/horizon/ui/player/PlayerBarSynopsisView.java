package com.ralrevex.horizon.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.expandable.ExpandableLayout;

/**
 * The synopsis of a programme in the player bar, which opens and closes over the bar.
 */
public class PlayerBarSynopsisView extends ExpandableLayout {

    public PlayerBarSynopsisView(Context context) {
        super(context);
    }

    public PlayerBarSynopsisView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerBarSynopsisView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void open(boolean animate) {
        expand(animate);
    }

    public void close(boolean animate) {
        collapse(animate);
    }

    /**
     * Gives the view the height of its opened content, in pixels.
     */
    public void wrapContent(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        }
    }
}
