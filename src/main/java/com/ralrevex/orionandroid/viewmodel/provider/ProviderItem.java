/*
 * Turns one Provider row into an immutable provider item. fromCursor reads the columns listed in
 * PROJECTION, so callers must query with that projection. It maps the stored type text to a
 * ProviderType, and getProviderType and isGroupProvider both derive from that mapped value.
 */
package com.ralrevex.orionandroid.viewmodel.provider;

import android.database.Cursor;

import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.model.provider.ProviderType;

/**
 * A provider read from a Provider row.
 */
final class ProviderItem implements IProviderModel.IProviderItem {

    /** The columns that fromCursor reads. */
    static final String[] PROJECTION = {Provider.REAL_ID, Provider.TITLE, Provider.DESCRIPTION,
            Provider.PROVIDER_LOGO, Provider.PROVIDER_BACKGROUND, Provider.PROVIDER_TYPE};

    private final String id;
    private final String title;
    private final String description;
    private final String logo;
    private final String background;
    private final ProviderType providerType;

    private ProviderItem(String id, String title, String description, String logo, String background, ProviderType providerType) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.logo = logo;
        this.background = background;
        this.providerType = providerType;
    }

    /**
     * An unknown or missing type reads as null.
     */
    static ProviderItem fromCursor(Cursor cursor) {
        // Reads the cursor's current row without moving the cursor.
        String type = CursorUtils.getString(Provider.PROVIDER_TYPE, cursor);
        ProviderType providerType = null;
        // The match ignores case: a stored "providergroup" maps to ProviderGroup, which makes
        // isGroupProvider true. Text matching no value leaves the type null.
        for (ProviderType value : ProviderType.values()) {
            if (value.name().equalsIgnoreCase(type)) {
                providerType = value;
            }
        }
        return new ProviderItem(CursorUtils.getString(Provider.REAL_ID, cursor),
                CursorUtils.getString(Provider.TITLE, cursor),
                CursorUtils.getString(Provider.DESCRIPTION, cursor),
                CursorUtils.getString(Provider.PROVIDER_LOGO, cursor),
                CursorUtils.getString(Provider.PROVIDER_BACKGROUND, cursor),
                providerType);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public String getBackground() {
        return background;
    }

    @Override
    public String getProviderType() {
        // Returns the enum's own name, so a stored "providergroup" comes back as "ProviderGroup".
        return providerType == null ? null : providerType.name();
    }

    @Override
    public boolean isGroupProvider() {
        // False when the type was unknown, since null never equals ProviderGroup.
        return providerType == ProviderType.ProviderGroup;
    }
}
