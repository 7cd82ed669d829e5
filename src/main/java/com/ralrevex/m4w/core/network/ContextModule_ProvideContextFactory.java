/*
 * Adapts ContextModule's stored context into a Factory by way of get, then provideInstance, then
 * proxyProvideContext. DaggerNetComponent wraps it in DoubleCheck and feeds it to the interceptor
 * factory.
 */
package com.ralrevex.m4w.core.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Context held by ContextModule to the interceptor binding.
 */
public final class ContextModule_ProvideContextFactory implements Factory<Context> {
  private final ContextModule contextModule;

  public ContextModule_ProvideContextFactory(ContextModule contextModule) {  
    this.contextModule = contextModule;
  }

  public static ContextModule_ProvideContextFactory create(ContextModule contextModule) {  
    return new ContextModule_ProvideContextFactory(contextModule);
  }

  public static Context provideInstance(ContextModule contextModule) {
    return proxyProvideContext(contextModule);
  }

  public static Context proxyProvideContext(ContextModule instance) {
    // A ContextModule holding a null context fails here with NullPointerException on the first
    // get, not when the module is built.
    return Preconditions.checkNotNull(instance.context, "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Context get() {  
    return provideInstance(contextModule);
  }
}
