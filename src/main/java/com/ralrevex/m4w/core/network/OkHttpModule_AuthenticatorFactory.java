/*
 * Exposes OkHttpModule.authenticator() as a Factory and throws NullPointerException if the module
 * returns null. Each get calls authenticator() again; the DoubleCheck wrapper in
 * DaggerNetComponent limits that to once per component before the result goes to the OkHttp client
 * factory.
 */
package com.ralrevex.m4w.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Authenticator;

public final class OkHttpModule_AuthenticatorFactory implements Factory<Authenticator> {
  private final OkHttpModule okHttpModule;

  public OkHttpModule_AuthenticatorFactory(OkHttpModule okHttpModule) {  
    this.okHttpModule = okHttpModule;
  }

  public static OkHttpModule_AuthenticatorFactory create(OkHttpModule okHttpModule) {  
    return new OkHttpModule_AuthenticatorFactory(okHttpModule);
  }

  public static Authenticator provideInstance(OkHttpModule okHttpModule) {
    return proxyAuthenticator(okHttpModule);
  }

  public static Authenticator proxyAuthenticator(OkHttpModule instance) {
    return Preconditions.checkNotNull(instance.authenticator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Authenticator get() {  
    return provideInstance(okHttpModule);
  }
}
