package com.ralrevex.orionandroid.actionmenu.viewmodel;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.IActions;

/**
 * What the action menu view binds: title and poster at once, metadata and actions once loaded.
 */
public class ActionMenuViewModel {

    private final String title;
    private final String poster;
    @DrawableRes
    private final int posterPlaceholder;
    @Nullable
    private final ActionMenuMetadata actionMenuMetadata;
    @Nullable
    private final IActions actions;

    public ActionMenuViewModel(String title, String poster, @DrawableRes int posterPlaceholder) {
        this(title, poster, posterPlaceholder, null, null);
    }

    public ActionMenuViewModel(String title, String poster, @DrawableRes int posterPlaceholder,
                               @Nullable ActionMenuMetadata actionMenuMetadata, @Nullable IActions actions) {
        this.title = title;
        this.poster = poster;
        this.posterPlaceholder = posterPlaceholder;
        this.actionMenuMetadata = actionMenuMetadata;
        this.actions = actions;
    }

    public String getTitle() {
        return title;
    }

    /** The poster's address; empty (the placeholder shows) for a title without one, as the view binds it. */
    public String getPoster() {
        return poster == null ? "" : poster;
    }

    @DrawableRes
    public int getPosterPlaceholder() {
        return posterPlaceholder;
    }

    @Nullable
    public ActionMenuMetadata getActionMenuMetadata() {
        return actionMenuMetadata;
    }

    @Nullable
    public IActions getActions() {
        return actions;
    }
}
