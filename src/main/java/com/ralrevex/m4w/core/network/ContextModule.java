/*
 * Supplies the Context given at construction as a singleton of NetComponent, and OkHttpModule's
 * interceptor reads the request language from it.
 */
package com.ralrevex.m4w.core.network;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Hands the application's context to the network graph.
 */
@Module
public class ContextModule {

    final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return context;
    }
}
