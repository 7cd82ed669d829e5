package com.ralrevex.m4w.core.network;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance from NetModule's baseUrl, the provided OkHttpClient and a Gson
 * converter. provideInstance resolves Gson first and then the client. Both come from DoubleCheck
 * providers in DaggerNetComponent, so each component builds them only once.
 */
public final class NetModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetModule netModule;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetModule_ProvideRetrofitFactory(NetModule netModule, Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {  
    this.netModule = netModule;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static NetModule_ProvideRetrofitFactory create(NetModule netModule, Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {  
    return new NetModule_ProvideRetrofitFactory(netModule, gsonProvider, okHttpClientProvider);
  }

  public static Retrofit provideInstance(NetModule netModule, Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return proxyProvideRetrofit(netModule, gsonProvider.get(), okHttpClientProvider.get());
  }

  public static Retrofit proxyProvideRetrofit(NetModule instance, Gson gson, OkHttpClient okHttpClient) {
    // Retrofit rejects a base URL that does not end in "/". With BackendModule's concatenation, an
    // API path such as "api/v1" without a trailing slash fails here with IllegalArgumentException,
    // while "api/v1/" works. The relative {path} values in APIService are then resolved against
    // it.
    return Preconditions.checkNotNull(
            new Retrofit.Builder()
                    .baseUrl(instance.baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Retrofit get() {  
    return provideInstance(netModule, gsonProvider, okHttpClientProvider);
  }
}
