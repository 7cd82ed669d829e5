/*
 * Shared Conviva fields plus a category that may be null.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import androidx.annotation.Nullable;

public interface IReplayConvivaModel extends IBaseConvivaModel {

    @Nullable String getCategory();
}
