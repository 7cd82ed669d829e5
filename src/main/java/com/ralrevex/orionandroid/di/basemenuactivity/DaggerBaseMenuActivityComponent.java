/*
 * Fills the navigation and tracking fields of a BaseMenuActivity with objects taken from an
 * M4WComponentProvider given to the builder. Each inject call asks the provider afresh for a
 * navigation holder, a path holder and a tracker, and passes them to the activity's members
 * injector in that order.
 */
package com.ralrevex.orionandroid.di.basemenuactivity;

import com.ralrevex.m4w.coredi.di.M4WComponentProvider;
import com.ralrevex.m4w.coredi.utils.INavigationHolder;
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerBaseMenuActivityComponent implements BaseMenuActivityComponent {
    private M4WComponentProvider componentProvider;

    private DaggerBaseMenuActivityComponent(Builder builder) {
        this.componentProvider = builder.componentProvider;
    }
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(BaseMenuActivity baseMenuActivity) {
        injectBaseMenuActivity(baseMenuActivity);
    }

    /**
     * Sets the three fields one after another. If the provider returns null for a later one,
     * checkNotNull throws NullPointerException after the earlier fields are already assigned, so
     * the activity can be left partly injected. Returns the same instance it was given.
     */
    private BaseMenuActivity injectBaseMenuActivity(BaseMenuActivity instance) {
        BaseMenuActivity_MembersInjector.injectMNavigationHolder(instance, Preconditions.<INavigationHolder>checkNotNull(
            componentProvider.provideNavigationHolder(), "Cannot return null from a non-@Nullable component method"));
        BaseMenuActivity_MembersInjector.injectMOmniturePathHolder(instance, Preconditions.<IOmniturePathHolder>checkNotNull(
            componentProvider.provideOmniturePathHolder(), "Cannot return null from a non-@Nullable component method"));
        BaseMenuActivity_MembersInjector.injectMOmnitureTrack(instance, Preconditions.<IOmnitureTracker>checkNotNull(
            componentProvider.provideOmnitureTracker(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    public static final class Builder {
        private M4WComponentProvider componentProvider;

        private Builder() {  }

        public Builder m4WComponentProvider(M4WComponentProvider m4WComponentProvider) {
            this.componentProvider = Preconditions.checkNotNull(m4WComponentProvider);
            return this;
        }

        /**
         * Throws IllegalStateException if no provider was set; the setter above already rejects a
         * null argument, so this only catches a missing call.
         */
        public BaseMenuActivityComponent build() {
            if (componentProvider == null) {
                throw new IllegalStateException(M4WComponentProvider.class.getCanonicalName() + " must be set");
            }
            return new DaggerBaseMenuActivityComponent(this);
        }
    }
}
