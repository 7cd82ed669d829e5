package com.ralrevex.ui.base.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.base.popup.IDismissable;
import com.ralrevex.ui.R;

/**
 * A popup window around a given content view (usually a popup list). It takes the focus, so a
 * touch outside or Back closes it. Positions given to show are measured from the anchor's top
 * left corner.
 */
public class HznPopupMenu extends PopupWindow implements IDismissable {

    public HznPopupMenu(final Context context, final View contentView) {
        this(context, contentView, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public HznPopupMenu(final Context context, final View contentView, final int width) {
        super(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.Night)));
    }

    public void setPopupMenuElevation(final float elevation) {
        setElevation(elevation);
    }

    /**
     * Opens right below the anchor, at its left edge.
     */
    public void show(final View anchor) {
        show(anchor, 0, anchor.getHeight());
    }

    /**
     * Opens x to the right of and y below the anchor's top left corner.
     */
    public void show(final View anchor, final int x, final int y) {
        showAsDropDown(anchor, x, y - anchor.getHeight());
    }

    /**
     * Opens on the anchor's place on the screen, placed there by the gravity given.
     */
    public void showAtLocationWithGravity(final View anchor, final int gravity) {
        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, gravity, location[0], location[1]);
    }
}
