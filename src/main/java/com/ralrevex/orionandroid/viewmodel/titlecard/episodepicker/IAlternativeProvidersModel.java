package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import androidx.annotation.Nullable;

/**
 * Another provider (a channel's listing or a recording) that offers the same title.
 */
public interface IAlternativeProvidersModel {

    String getItemId();

    String getLogoUrl();

    String getProviderId();

    @Nullable
    String getProviderName();

    /**
     * 0 for a recording, 1 for a listing.
     */
    int getType();
}
