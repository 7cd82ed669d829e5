/*
 * Operations for an error panel with an icon, main and secondary messages and one action button;
 * clear resets it.
 */
package com.ralrevex.horizon.ui.error;

import android.view.View;

import androidx.annotation.DrawableRes;

public interface IPlayerErrorView {
    void clear();

    void setButton(CharSequence text, View.OnClickListener listener);

    void setIcon(@DrawableRes int iconDrawable);

    void setMainMessage(CharSequence message);

    void setSecondaryMessage(CharSequence message);

    void setSpannedSecondaryMessage(String html, View.OnClickListener listener);
}
