package com.ralrevex.m4w.core.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

/**
 * Builds the OkHttp interceptor by passing a Context to OkHttpModule.getInterceptor. The Context
 * comes from a provider that DaggerNetComponent backs with ContextModule's stored context, and a
 * null interceptor throws NullPointerException.
 */
public final class OkHttpModule_GetInterceptorFactory implements Factory<Interceptor> {
  private final OkHttpModule okHttpModule;

  private final Provider<Context> contextProvider;

  public OkHttpModule_GetInterceptorFactory(OkHttpModule okHttpModule, Provider<Context> contextProvider) {  
    this.okHttpModule = okHttpModule;
    this.contextProvider = contextProvider;
  }

  public static OkHttpModule_GetInterceptorFactory create(OkHttpModule okHttpModule, Provider<Context> contextProvider) {  
    return new OkHttpModule_GetInterceptorFactory(okHttpModule, contextProvider);
  }

  public static Interceptor provideInstance(OkHttpModule okHttpModule, Provider<Context> contextProvider) {
    // The Context is resolved from its provider on each call. Under DoubleCheck this method runs
    // only once per component, so one interceptor is created per component.
    return proxyGetInterceptor(okHttpModule, contextProvider.get());
  }

  public static Interceptor proxyGetInterceptor(OkHttpModule instance, Context context) {
    return Preconditions.checkNotNull(instance.getInterceptor(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Interceptor get() {  
    return provideInstance(okHttpModule, contextProvider);
  }
}
