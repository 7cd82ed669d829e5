/*
 * Immutable holder for one share target's label, icon, package name and name, set once by the
 * constructor and read back through getters only, since no setters exist.
 */
package com.ralrevex.orionandroid.ui.titlecard.share;

import android.graphics.drawable.Drawable;

public class CustomResolveInfo {

    private Drawable icon;
    private String label;
    private String packageName;
    private String name;

    public CustomResolveInfo(String label, Drawable icon, String packageName, String name) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

}
