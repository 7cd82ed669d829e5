package com.ralrevex.orionandroid.viewmodel.continuewatching;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The items of the continue watching section, in the order they are shown.
 */
public interface IContinueWatchingModel {

    @NonNull
    List<IContinueWatchingItem> getContinueWatchingItems();
}
