/*
 * Supplies RemoteService.Endpoints by pulling an OkHttpClient and an AppInfo from their providers
 * and passing both to the singleton RemoteDaggerModule's provideRemoteServiceEndpoints. The
 * instance method get resolves both dependencies and delegates to the static helper, which rejects
 * a null result.
 */
package com.jaltevio.news.remote.di;

import com.jaltevio.news.remote.RemoteService;

import appinfo.AppInfo;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RemoteDaggerModule_ProvideRemoteServiceEndpointsFactory implements Factory<RemoteService.Endpoints> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppInfo> appInfoProvider;

  public RemoteDaggerModule_ProvideRemoteServiceEndpointsFactory(
      Provider<OkHttpClient> okHttpClientProvider, Provider<AppInfo> appInfoProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.appInfoProvider = appInfoProvider;
  }

  public static RemoteDaggerModule_ProvideRemoteServiceEndpointsFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<AppInfo> appInfoProvider) {
    return new RemoteDaggerModule_ProvideRemoteServiceEndpointsFactory(okHttpClientProvider, appInfoProvider);
  }

  public static RemoteService.Endpoints provideRemoteServiceEndpoints(
      OkHttpClient okHttpClient, AppInfo appInfo) {
    // If the module method returns null, checkNotNullFromProvides throws instead of returning it,
    // so get never hands out a null Endpoints.
    return Preconditions.checkNotNullFromProvides(RemoteDaggerModule.INSTANCE.provideRemoteServiceEndpoints(okHttpClient, appInfo));
  }

  @Override
  public RemoteService.Endpoints get() {
    // Both providers are queried on every call and nothing is cached here, so whether the same
    // Endpoints comes back depends on the providers passed to create.
    return provideRemoteServiceEndpoints(okHttpClientProvider.get(), appInfoProvider.get());
  }
}
