package com.ralrevex.orionandroid.viewmodel.custom;

import android.view.View;

/**
 * Tiles of a line that bring their own view instead of an image (such as the trailer tile).
 */
public interface ICustomModel {

    interface ICustomItem {
        View getView();

        String getTitle();

        int getWidth();

        int getHeight();

        /**
         * Called when the item's view is shown in the line.
         */
        void onViewShowed(View itemView);
    }
}
