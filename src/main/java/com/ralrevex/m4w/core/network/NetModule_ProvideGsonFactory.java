/*
 * Supplies Gson by calling the static NetModule.gson(), so the result does not depend on the
 * stored module instance. A null result throws NullPointerException. DaggerNetComponent caches the
 * value, so one Gson serves the Retrofit converter per component.
 */
package com.ralrevex.m4w.core.network;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetModule_ProvideGsonFactory implements Factory<Gson> {
  private final NetModule netModule;

  public NetModule_ProvideGsonFactory(NetModule netModule) {  
    this.netModule = netModule;
  }

  public static NetModule_ProvideGsonFactory create(NetModule netModule) {  
    return new NetModule_ProvideGsonFactory(netModule);
  }

  public static Gson provideInstance(NetModule netModule) {
    return proxyProvideGson(netModule);
  }

  public static Gson proxyProvideGson(NetModule instance) {
    return Preconditions.checkNotNull(NetModule.gson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Gson get() {  
    return provideInstance(netModule);
  }
}
