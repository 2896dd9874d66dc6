/*
 * Tells Hilt how to build the article screen's executor and which adverts repository the app uses.
 * The provider has no scope, so every request for ArticleDetailExecutor builds a new one with its
 * own MediaPlaybackObserver over the injected AudioPlayerMediaController. The binding module maps
 * AdvertsRepository to NoFillAdvertsRepository for the whole app.
 */
package com.jaltevio.article.ui.detail

import adverts.AdvertsRepository
import adverts.NoFillAdvertsRepository
import app.domain.repository.ArticleRepository
import app.domain.repository.TextToSpeechRepository
import app.domain.repository.TopicRepository
import analytics.ArticleAnalytics
import media.AudioPlayerMediaController
import com.jaltevio.media.MediaPlaybackObserver
import config.FlavorConfig
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.components.SingletonComponent
import feliz.FelizArticleRecommenderRepository
import idling.ArticleDetailIdlingResource
import image.ImageRatioResolver
import inhouse.InHouseAdViewsFactory
import kotlinx.coroutines.Dispatchers
import login.LoginRepository
import mapper.VerticalImageMapper
import network.NetworkChecker
import ozone.OzoneConfigIdProvider
import repository.ConfigRepository
import repository.InFeedPlacementRepository
import repository.MantisRepository
import repository.MeteredPaywallRepository
import repository.SoftNagRepository
import saved.SavedArticlesRepository
import subscription.SubscriptionRepository

/**
 * One ArticleDetailExecutor for each article screen's view model; it works on the main thread
 * (at once when called there) and reads on the IO threads.
 */
@Module
@InstallIn(ViewModelComponent::class)
object ArticleDetailModule {
    /**
     * Most arguments are passed by position around the two named dispatchers, so mainContext and
     * ioContext must stay the executor constructor's 17th and 18th parameters, and all the others
     * must keep their order. If two parameters of the same type were swapped in that constructor,
     * this call would still compile but pass the wrong objects.
     */
    @Provides
    fun articleDetailExecutor(
        articleRepository: ArticleRepository,
        verticalImageMapper: VerticalImageMapper,
        topicRepository: TopicRepository,
        configRepository: ConfigRepository,
        advertsRepository: AdvertsRepository,
        flavorConfig: FlavorConfig,
        imageRatioResolver: ImageRatioResolver,
        savedArticlesRepository: SavedArticlesRepository,
        loginRepository: LoginRepository,
        meteredPaywallRepository: MeteredPaywallRepository,
        mantisRepository: MantisRepository,
        subscriptionRepository: SubscriptionRepository,
        ozoneConfigIdProvider: OzoneConfigIdProvider,
        articleDetailIdlingResource: ArticleDetailIdlingResource,
        softNagRepository: SoftNagRepository,
        articleAnalytics: ArticleAnalytics,
        inHouseAdViewsFactory: InHouseAdViewsFactory,
        felizArticleRecommenderRepository: FelizArticleRecommenderRepository,
        networkChecker: NetworkChecker,
        inFeedPlacementRepository: InFeedPlacementRepository,
        textToSpeechRepository: TextToSpeechRepository,
        audioPlayerMediaController: AudioPlayerMediaController,
    ) = ArticleDetailExecutor(
        articleRepository, verticalImageMapper, topicRepository, configRepository, advertsRepository, flavorConfig,
        imageRatioResolver, savedArticlesRepository, loginRepository, meteredPaywallRepository, mantisRepository,
        subscriptionRepository, ozoneConfigIdProvider, articleDetailIdlingResource, softNagRepository, articleAnalytics,
        mainContext = Dispatchers.Main.immediate,
        ioContext = Dispatchers.IO,
        inHouseAdViewsFactory, felizArticleRecommenderRepository, networkChecker, inFeedPlacementRepository,
        textToSpeechRepository, audioPlayerMediaController, MediaPlaybackObserver(audioPlayerMediaController),
    )
}

@Module
@InstallIn(SingletonComponent::class)
abstract class ArticleBindingsModule {
    @Binds
    abstract fun advertsRepository(repository: NoFillAdvertsRepository): AdvertsRepository
}
