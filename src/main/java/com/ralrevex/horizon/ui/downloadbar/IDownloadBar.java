/*
 * Operations a download bar offers: show or hide it, and set its icon, title, state text (from a
 * resource or a string), link text and progress. Callers can also register listeners for a swipe
 * to the bottom and for viewing downloads.
 */
package com.ralrevex.horizon.ui.downloadbar;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public interface IDownloadBar {

    void setIconResourceId(@DrawableRes int drawableRes);

    void hide();

    void show();

    void setStateTextResId(@StringRes int stringRes);

    void setStateText(String text);

    void setLinkText(String text);

    void setTitle(String title);

    void setProgress(int progress);

    void setViewDownloadsListener(IOnViewDownloadsClickListener listener);

    void setSwipeListener(IOnSwipeBottomListener listener);

    interface IOnSwipeBottomListener {
        void onSwipedBottom();
    }

    interface IOnViewDownloadsClickListener {
        void onViewDownloadsClick(Context context);
    }
}
