package podcast

import app.domain.repository.PodcastRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The podcast catalogue for the app graph: the repository that PodcastInitializer gave the
 * podcast module.
 */
@Module
@InstallIn(SingletonComponent::class)
object PodcastModule {
    @Provides
    fun podcastRepository(): PodcastRepository = PodcastsConfig.podcasts()
}
