/*
 * Toolbar action provider that starts listening on subscribe and stops on unsubscribe, as
 * BaseShowSearchActivity calls them.
 */
package com.ralrevex.orionandroid.ui.activity.common;

import android.content.Context;

import androidx.core.view.ActionProvider;

public abstract class BaseActionProvider extends ActionProvider {

    public BaseActionProvider(Context context) {
        super(context);
    }

    public abstract void subscribe();
    public abstract void unsubscribe();
}
