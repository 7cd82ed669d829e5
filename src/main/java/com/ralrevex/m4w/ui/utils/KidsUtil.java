/*
 * Static helpers for kids-mode styling: one makes a given view visible, and the other two set a
 * text view's color to the Moonlight color resource.
 */
package com.ralrevex.m4w.ui.utils;

import android.view.View;
import android.widget.TextView;

import com.ralrevex.m4w.ui.R;

public class KidsUtil {
    public static void applyKidsBackground(View view){
        view.setVisibility(View.VISIBLE);
    }

    public static void applyKidsSeeAll(TextView textView) {
        textView.setTextColor(textView.getResources().getColor(R.color.Moonlight));
    }

    public static void applyKidsSubtitle(TextView where) {
        where.setTextColor(where.getResources().getColor(R.color.Moonlight));
    }
}
