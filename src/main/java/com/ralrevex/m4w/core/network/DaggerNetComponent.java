/*
 * Wires the network graph from three required modules. Gson and Authenticator have no
 * dependencies; Context feeds the Interceptor; Authenticator and Interceptor feed the
 * OkHttpClient; Gson and the client feed Retrofit. Each provider is wrapped in DoubleCheck, so one
 * component creates each object once, on first get, and reuses it afterward. A new component, as
 * BackendModule makes on every injection, starts the whole chain again.
 */
package com.ralrevex.m4w.core.network;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerNetComponent implements NetComponent {
  private Provider<Context> contextProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Authenticator> authenticatorProvider;

  private Provider<Interceptor> interceptorProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  private DaggerNetComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.gsonProvider = DoubleCheck.provider(NetModule_ProvideGsonFactory.create(builder.netModule));
    this.authenticatorProvider = DoubleCheck.provider(OkHttpModule_AuthenticatorFactory.create(builder.okHttpModule));
    this.contextProvider = DoubleCheck.provider(ContextModule_ProvideContextFactory.create(builder.contextModule));
    // Relies on contextProvider having been assigned on the line above, because the factory
    // captures the provider reference it is given.
    this.interceptorProvider = DoubleCheck.provider(OkHttpModule_GetInterceptorFactory.create(builder.okHttpModule, contextProvider));
    this.okHttpClientProvider = DoubleCheck.provider(OkHttpModule_ProvideOkHttpClientFactory.create(builder.okHttpModule, authenticatorProvider, interceptorProvider));
    // Must come last, since it captures gsonProvider and okHttpClientProvider, which are assigned
    // earlier.
    this.retrofitProvider = DoubleCheck.provider(NetModule_ProvideRetrofitFactory.create(builder.netModule, gsonProvider, okHttpClientProvider));
  }

  @Override
  public final void inject(BackendModule backendModule) {
    // On the first call this builds Gson, the Authenticator, the Context, the Interceptor, the
    // OkHttpClient and Retrofit in that dependency order; later calls on the same component return
    // the cached Retrofit.
    BackendModule_MembersInjector.injectRetrofit(backendModule, retrofitProvider.get());
  }

  public static final class Builder {
    private NetModule netModule;

    private OkHttpModule okHttpModule;

    private ContextModule contextModule;

    private Builder() {  
    }

    public NetComponent build() {  
      // All three modules are mandatory; a missing one fails here with an IllegalStateException
      // naming the module class.
      if (netModule == null) {
        throw new IllegalStateException(NetModule.class.getCanonicalName() + " must be set");
      }
      if (okHttpModule == null) {
        throw new IllegalStateException(OkHttpModule.class.getCanonicalName() + " must be set");
      }
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerNetComponent(this);
    }

    public Builder netModule(NetModule netModule) {  
      // A null argument throws NullPointerException at the setter, before build is reached.
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }

    public Builder okHttpModule(OkHttpModule okHttpModule) {  
      this.okHttpModule = Preconditions.checkNotNull(okHttpModule);
      return this;
    }

    public Builder contextModule(ContextModule contextModule) {  
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }
  }
}
