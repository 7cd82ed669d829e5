/*
 * Dagger component for the M4W graph. Bindings marked @ApplicationScope in its modules are created
 * once per instance of this component, so a second component yields a second set.
 */
package com.ralrevex.orionandroid.di.m4w

import com.ralrevex.m4w.coredi.IApplication
import com.ralrevex.m4w.coredi.di.ApplicationScope
import com.ralrevex.m4w.coredi.di.M4WComponentProvider
import com.ralrevex.m4w.ui.di.module.FavoritesManagerModule
import com.ralrevex.orionandroid.di.m4w.module.NavigationModule
import com.ralrevex.orionandroid.di.m4w.module.TrackingModule
import com.ralrevex.orionandroid.di.m4w.module.UtilsModule
import dagger.BindsInstance
import dagger.Component

/**
 * Builds the M4W graph (navigation, tracking, sharing, favourites) for the application, once per
 * application scope.
 */
@ApplicationScope
@Component(modules = [NavigationModule::class, TrackingModule::class, UtilsModule::class, FavoritesManagerModule::class])
interface M4WComponentComponent : M4WComponentProvider {

    @Component.Builder
    interface Builder {

        /**
         * Binds the given application into the graph, which is how the modules' provide methods
         * receive IApplication. build() throws if this was not called first.
         */
        @BindsInstance
        fun app(application: IApplication): Builder

        fun build(): M4WComponentComponent
    }
}
