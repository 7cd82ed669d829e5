package com.ralrevex.m4w.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Creates the OkHttpClient by handing the authenticator and interceptor to
 * OkHttpModule.provideOkHttpClient. Both dependencies are pulled from providers on each get.
 * DaggerNetComponent wraps this factory in DoubleCheck, so each component builds exactly one
 * client and passes it to the Retrofit factory.
 */
public final class OkHttpModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final OkHttpModule okHttpModule;

  private final Provider<Authenticator> authenticatorProvider;

  private final Provider<Interceptor> interceptorProvider;

  public OkHttpModule_ProvideOkHttpClientFactory(OkHttpModule okHttpModule, Provider<Authenticator> authenticatorProvider, Provider<Interceptor> interceptorProvider) {  
    this.okHttpModule = okHttpModule;
    this.authenticatorProvider = authenticatorProvider;
    this.interceptorProvider = interceptorProvider;
  }

  public static OkHttpModule_ProvideOkHttpClientFactory create(OkHttpModule okHttpModule, Provider<Authenticator> authenticatorProvider, Provider<Interceptor> interceptorProvider) {  
    return new OkHttpModule_ProvideOkHttpClientFactory(okHttpModule, authenticatorProvider, interceptorProvider);
  }

  public static OkHttpClient provideInstance(OkHttpModule okHttpModule, Provider<Authenticator> authenticatorProvider, Provider<Interceptor> interceptorProvider) {
    // The authenticator is resolved before the interceptor. Both providers are DoubleCheck-cached
    // in DaggerNetComponent, so repeated calls here get the same two objects.
    return proxyProvideOkHttpClient(okHttpModule, authenticatorProvider.get(), interceptorProvider.get());
  }

  public static OkHttpClient proxyProvideOkHttpClient(OkHttpModule instance, Authenticator authenticator, Interceptor interceptor) {
    // If provideOkHttpClient returns null, this throws NullPointerException, which surfaces when
    // retrofitProvider.get() is first called during injection.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(authenticator, interceptor), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final OkHttpClient get() {  
    return provideInstance(okHttpModule, authenticatorProvider, interceptorProvider);
  }
}
