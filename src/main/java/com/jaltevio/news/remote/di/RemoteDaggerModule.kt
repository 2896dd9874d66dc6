package com.jaltevio.news.remote.di

import appinfo.AppInfo
import com.jaltevio.news.remote.RemoteService
import okhttp3.OkHttpClient

/**
 * Builds the news service's endpoints at the address the app's settings give.
 */
object RemoteDaggerModule {
    fun provideRemoteServiceEndpoints(okHttpClient: OkHttpClient, appInfo: AppInfo): RemoteService.Endpoints =
        RemoteService.create(okHttpClient, appInfo.newsEndpoint)
}
