/*
 * Binds the data-layer podcast repository to the app's PodcastRepository interface and provides
 * the Retrofit PodcastApi, built on the shared OkHttpClient against AppInfo's news endpoint.
 */
package podcast

import app.domain.repository.PodcastRepository
import appinfo.AppInfo
import com.jaltevio.news.remote.RemoteService
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import data.PodcastApi
import okhttp3.OkHttpClient

/**
 * The podcast catalogue for the app graph: the podcasts of the news service's podcast topics.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class PodcastModule {
    /**
     * Wherever the interface is injected, Dagger hands out data.PodcastRepository.
     */
    @Binds
    abstract fun podcastRepository(repository: data.PodcastRepository): PodcastRepository

    companion object {
        /**
         * This provider has no scope annotation, so each injection builds a new Retrofit service.
         */
        @Provides
        fun podcastApi(okHttpClient: OkHttpClient, appInfo: AppInfo): PodcastApi =
            RemoteService.retrofit(okHttpClient, appInfo.newsEndpoint).create(PodcastApi::class.java)
    }
}
