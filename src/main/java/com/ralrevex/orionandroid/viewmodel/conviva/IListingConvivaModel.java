/*
 * Shared Conviva fields plus the listing id and channel service id.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import androidx.annotation.Nullable;

public interface IListingConvivaModel extends IBaseConvivaModel {

    @Nullable String getListingId();

    @Nullable String getChannelServiceId();
}
