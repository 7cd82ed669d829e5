/*
 * Sets BackendModule's public retrofit field. injectMembers pulls a value from the provider on
 * each call, while the static injectRetrofit is the path DaggerNetComponent calls directly with an
 * already resolved Retrofit.
 */
package com.ralrevex.m4w.core.network;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BackendModule_MembersInjector implements MembersInjector<BackendModule> {
  private final Provider<Retrofit> retrofitProvider;

  public BackendModule_MembersInjector(Provider<Retrofit> retrofitProvider) {  
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<BackendModule> create(
      Provider<Retrofit> retrofitProvider) {
    return new BackendModule_MembersInjector(retrofitProvider);
  }

  public static void injectRetrofit(BackendModule instance, Retrofit retrofit) {
    // Direct field write: any Retrofit injected earlier is simply replaced.
    instance.retrofit = retrofit;
  }

  @Override
  public final void injectMembers(BackendModule instance) {
    injectRetrofit(instance, retrofitProvider.get());
  }
}
