/*
 * Declares one metadata entry: a fixed type and visibility, plus an icon, a label, descriptions
 * and a provider logo address that can be set after the entry is made.
 */
package com.ralrevex.horizon.ui.primarymetadata;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * One entry of a primary metadata line. Entries are ordered by their metadata type.
 */
public interface IPrimaryMetadata extends Comparable<IPrimaryMetadata> {

    @PrimaryMetadataBuilder.PrimaryMetadata
    int getPrimaryMetadata();

    /**
     * PrimaryMetadataAdapter passes this value to the row view's setVisibility, so it is read as a
     * View visibility constant.
     */
    int getVisibility();

    @Nullable
    Drawable getIcon();

    void setIcon(@Nullable Drawable icon);

    @Nullable
    CharSequence getTextLabel();

    void setTextLabel(@Nullable CharSequence textLabel);

    @Nullable
    CharSequence getContentDescription();

    void setContentDescription(@Nullable CharSequence contentDescription);

    @Nullable
    String getIconContentDescription();

    void setIconContentDescription(@Nullable String iconContentDescription);

    @Nullable
    String getProviderLogoUrl();

    void setProviderLogoUrl(@Nullable String providerLogoUrl);
}
