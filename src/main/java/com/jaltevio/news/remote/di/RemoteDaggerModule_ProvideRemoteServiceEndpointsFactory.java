package com.jaltevio.news.remote.di;

import com.jaltevio.news.remote.RemoteService;

import fh.b;

import ji.a_2;

import jd.AppInfo;

import okhttp3.OkHttpClient;

public final class RemoteDaggerModule_ProvideRemoteServiceEndpointsFactory implements a_2 {
  private final a_2<OkHttpClient> okHttpClientProvider;

  private final a_2<AppInfo> appInfoProvider;

  public RemoteDaggerModule_ProvideRemoteServiceEndpointsFactory(
      a_2<OkHttpClient> okHttpClientProvider, a_2<AppInfo> appInfoProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.appInfoProvider = appInfoProvider;
  }

  public static RemoteDaggerModule_ProvideRemoteServiceEndpointsFactory create(
      a_2<OkHttpClient> okHttpClientProvider, a_2<AppInfo> appInfoProvider) {
    return new RemoteDaggerModule_ProvideRemoteServiceEndpointsFactory(okHttpClientProvider, appInfoProvider);
  }

  /**
   * This static entry point builds endpoints from already resolved arguments without needing a
   * factory instance.
   */
  public static RemoteService.Endpoints provideRemoteServiceEndpoints(
      OkHttpClient okHttpClient, AppInfo appInfo) {
    return b.c(RemoteDaggerModule.INSTANCE.provideRemoteServiceEndpoints(okHttpClient, appInfo));
  }

  @Override
  public RemoteService.Endpoints get() {
    // Each call fetches both dependencies afresh and asks the module again; this class keeps no
    // result between calls.
    return provideRemoteServiceEndpoints(okHttpClientProvider.get(), appInfoProvider.get());
  }
}
