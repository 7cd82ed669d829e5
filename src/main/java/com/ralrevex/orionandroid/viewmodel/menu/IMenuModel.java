package com.ralrevex.orionandroid.viewmodel.menu;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.cq.Page;

import java.util.List;

/**
 * The items of the navigation menu, one for each page of the CQ configuration.
 */
public interface IMenuModel {

    List<IMenuItem> getMenuItems();

    interface IMenuItem {
        String getTitle();

        /**
         * The icon's drawable resource, or null when the item uses getIconDrawable.
         */
        @Nullable
        Integer getIconResource();

        @Nullable
        Drawable getIconDrawable();

        /**
         * The page type, for example "home", "tv" or "settings".
         */
        String getType();

        Page getPage();
    }
}
