/*
 * Holds one metadata entry. Its type and visibility are fixed when it is made, while the icon,
 * texts and logo address are set afterwards through the setters. compareTo orders entries by type,
 * and equals and hashCode compare entries by their values.
 */
package com.ralrevex.horizon.ui.primarymetadata;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import java.util.Objects;

final class IPrimaryMetadataImpl implements IPrimaryMetadata {

    @PrimaryMetadataBuilder.PrimaryMetadata
    private final int primaryMetadata;
    private final int visibility;
    private Drawable icon;
    private CharSequence textLabel;
    private CharSequence contentDescription;
    private String iconContentDescription;
    private String providerLogoUrl;

    IPrimaryMetadataImpl(@PrimaryMetadataBuilder.PrimaryMetadata int primaryMetadata, int visibility) {
        this.primaryMetadata = primaryMetadata;
        this.visibility = visibility;
    }

    @Override
    public int getPrimaryMetadata() {
        return primaryMetadata;
    }

    @Override
    public int getVisibility() {
        return visibility;
    }

    @Nullable
    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public void setIcon(@Nullable Drawable icon) {
        this.icon = icon;
    }

    @Nullable
    @Override
    public CharSequence getTextLabel() {
        return textLabel;
    }

    @Override
    public void setTextLabel(@Nullable CharSequence textLabel) {
        this.textLabel = textLabel;
    }

    @Nullable
    @Override
    public CharSequence getContentDescription() {
        return contentDescription;
    }

    @Override
    public void setContentDescription(@Nullable CharSequence contentDescription) {
        this.contentDescription = contentDescription;
    }

    @Nullable
    @Override
    public String getIconContentDescription() {
        return iconContentDescription;
    }

    @Override
    public void setIconContentDescription(@Nullable String iconContentDescription) {
        this.iconContentDescription = iconContentDescription;
    }

    @Nullable
    @Override
    public String getProviderLogoUrl() {
        return providerLogoUrl;
    }

    @Override
    public void setProviderLogoUrl(@Nullable String providerLogoUrl) {
        this.providerLogoUrl = providerLogoUrl;
    }

    /**
     * By type alone, so that a line holds one entry per type, in the order of the types.
     */
    @Override
    public int compareTo(IPrimaryMetadata other) {
        // Integer.compare gives the sign without subtracting, so extreme type values cannot
        // overflow. For example, types 2 and 5 give a negative result, which places type 2 first.
        return Integer.compare(primaryMetadata, other.getPrimaryMetadata());
    }

    /**
     * Labels and descriptions are compared as text; the icon is compared by reference.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only this class can match. Another IPrimaryMetadata implementation holding the same
        // values is not equal.
        if (!(o instanceof IPrimaryMetadataImpl)) {
            return false;
        }
        IPrimaryMetadataImpl that = (IPrimaryMetadataImpl) o;
        // A spanned label and a plain String with the same characters therefore match here, even
        // though their styling differs.
        return primaryMetadata == that.primaryMetadata
                && visibility == that.visibility
                && icon == that.icon
                && Objects.equals(text(textLabel), text(that.textLabel))
                && Objects.equals(text(contentDescription), text(that.contentDescription))
                && Objects.equals(iconContentDescription, that.iconContentDescription)
                && Objects.equals(providerLogoUrl, that.providerLogoUrl);
    }

    @Override
    public int hashCode() {
        // Only fields that equals also compares are hashed, so equal entries always share a hash.
        // The label and logo address can be changed later, and the hash changes with them.
        return Objects.hash(primaryMetadata, visibility, text(textLabel), providerLogoUrl);
    }

    @Nullable
    private static String text(@Nullable CharSequence sequence) {
        // Null stays null, so two missing labels match each other but never match a label that is
        // present.
        return sequence == null ? null : sequence.toString();
    }
}
