/*
 * Wires the news data layer for the whole app: the default topic and article repositories stand
 * behind their interfaces, and one shared OkHttpClient feeds the remote service endpoints.
 * Building the endpoints is handed, together with app info, to the remote module's endpoint
 * factory.
 */
package com.jaltevio.news.di

import app.domain.repository.ArticleRepository
import app.domain.repository.TopicRepository
import appinfo.AppInfo
import com.jaltevio.news.remote.RemoteService
import com.jaltevio.news.remote.di.RemoteDaggerModule_ProvideRemoteServiceEndpointsFactory
import com.jaltevio.news.repository.DefaultArticleRepository
import com.jaltevio.news.repository.DefaultTopicRepository
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
abstract class NewsModule {
    @Binds
    abstract fun topicRepository(repository: DefaultTopicRepository): TopicRepository

    @Binds
    abstract fun articleRepository(repository: DefaultArticleRepository): ArticleRepository

    companion object {
        @Provides
        @Singleton
        fun okHttpClient(): OkHttpClient = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build()

        @Provides
        @Singleton
        fun endpoints(okHttpClient: OkHttpClient, appInfo: AppInfo): RemoteService.Endpoints =
            RemoteDaggerModule_ProvideRemoteServiceEndpointsFactory.provideRemoteServiceEndpoints(okHttpClient, appInfo)
    }
}
