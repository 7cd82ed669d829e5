/*
 * Loads vector drawables through VectorDrawableCompat, each mutated so its tint applies to that
 * instance only. It combines two of them into a StateListDrawable: an untinted drawable for the
 * selected and pressed states, and an optionally tinted drawable for every other state.
 */
package com.ralrevex.horizon.ui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

@Deprecated
public final class VectorHelper {

    /**
     * Colour id 0 means no tint, so this returns the vector with any tint list cleared.
     */
    public static Drawable getDrawable(final Context context, @DrawableRes int idSrc) {
        return getDrawable(context, idSrc, 0);
    }

    public static Drawable getDrawable(final Context context, @DrawableRes int idSrc, @ColorRes int idColor) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), idSrc, context.getTheme());
        // VectorDrawableCompat.create returns null when the resource can't be loaded, and that
        // null is passed on to the caller.
        if (drawable == null) {
            return null;
        }
        // mutate comes before tinting, so the tint does not reach other drawables loaded from the
        // same resource.
        drawable.mutate();
        if (idColor == 0) {
            drawable.setTintList(null);
        } else {
            drawable.setTint(ContextCompat.getColor(context, idColor));
        }
        return drawable;
    }

    /**
     * Both Integer ids are unboxed to int, idColor on the first line and idDrawable when it is
     * passed to getDrawable, so neither may be null.
     */
    public static StateListDrawable getStateListDrawable(final Context context, @DrawableRes Integer idDrawable, @ColorRes Integer idColor, @DrawableRes int selectedState) {
        int color = idColor;

        // Selected and pressed
        Drawable selectedStateDrawable = getDrawable(context, selectedState, 0);

        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry whose state set matches, and the empty set in the
        // last entry matches any state, so the default entry must stay last.
        states.addState(new int[]{android.R.attr.state_selected}, selectedStateDrawable);
        states.addState(new int[]{android.R.attr.state_pressed}, selectedStateDrawable);
        // Default
        states.addState(new int[0], getDrawable(context, idDrawable, color));
        return states;
    }
}
