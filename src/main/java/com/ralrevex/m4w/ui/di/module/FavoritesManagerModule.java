/*
 * Dagger module that provides the favourites manager as a FavoritesManager built on the
 * application context.
 */
package com.ralrevex.m4w.ui.di.module;

import com.ralrevex.m4w.coredi.IApplication;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.IOmnitureHelper;
import com.ralrevex.m4w.ui.manager.FavoritesManager;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the favourites manager of the m4w screens.
 */
@Module
public class FavoritesManagerModule {

    /**
     * The method carries no scope annotation, so Dagger calls it again for each injection and each
     * injection gets its own instance.
     */
    @Provides
    public IFavoritesManager provideFavoritesManager(IOmnitureHelper omnitureHelper, IApplication application) {
        return new FavoritesManager(application.getApplicationContext());
    }
}
