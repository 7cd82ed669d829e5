package com.ralrevex.m4w.core.network;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The network graph of one BackendModule build: context, OkHttp client and Retrofit.
 */
@Singleton
@Component(modules = {ContextModule.class, OkHttpModule.class, NetModule.class})
public interface NetComponent {

    void inject(BackendModule backendModule);
}
