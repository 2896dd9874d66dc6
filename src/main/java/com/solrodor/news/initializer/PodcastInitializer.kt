/*
 * Configures the podcast feature at app startup, after the dependency graph and migrations
 * initializers. create injects repositories, flavor config and schedulers, then passes the
 * context, the flavor's podcast settings and an AppContainer to PodcastsConfig.init.
 * createPodcastConfig builds that container from a shared PodcastMapper factory, a started
 * PodcastPlayerSetup whose playback states are passed on, a media source over stored podcasts,
 * drawables and a store-opening callback.
 */
package com.solrodor.news.initializer

import analytics.PodcastDatabase
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.startup.Initializer
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import com.jaltevio.podcast.ui.player.fullscreen.PodcastPlayerActivity
import com.tmg.footballlondon.R
import config.FlavorConfig
import data.ArtworkLoader
import data.PodcastMapper
import data.PodcastPlayerSetup
import data.PodcastRepository
import javax.inject.Inject
import logging.ErrorLogger
import media.ContentSource
import podcast.AppContainer
import podcast.PodcastsConfig
import preferences.PlayerSettings
import app.domain.repository.ArticleRepository
import app.domain.repository.TopicRepository
import schedulers.RxSchedulers

class PodcastInitializer : Initializer<PodcastsConfig> {
    @Inject
    lateinit var flavorConfig: FlavorConfig

    @Inject
    lateinit var topicRepository: TopicRepository

    @Inject
    lateinit var articleRepository: ArticleRepository

    @Inject
    lateinit var analyticsRepository: PodcastDatabase

    @Inject
    lateinit var podcastRepository: PodcastRepository

    @Inject
    lateinit var schedulerProvider: RxSchedulers

    /**
     * Listing MigrationsInitializer makes App Startup run the migrations before PodcastsConfig is
     * initialised here.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(
            DependencyGraphInitializer::class.java,
            MigrationsInitializer::class.java
        )
    }

    override fun create(context: Context): PodcastsConfig {
        DependencyGraph.from(context).inject(this)

        // Returns the PodcastsConfig object itself, with init run inside also, so any initializer
        // depending on this one gets an initialised config.
        return PodcastsConfig
            .also {
                PodcastsConfig.init(
                    context,
                    flavorConfig.podcastSettings(),
                    createPodcastConfig(context)
                )
            }
    }

    private fun createPodcastConfig(context: Context): AppContainer {
        val artworkLoader = ArtworkLoader(context = context)
        val playerSettings = PlayerSettings()

        // One factory instance is shared by the media source and the container, so both map
        // entities with the same artwork loader and player settings.
        val podcastMapper = PodcastMapper.Factory(
            context = context,
            artworkLoader = artworkLoader,
            playerSettings = playerSettings
        )

        // start() runs before the container is built, and only its playbackStates() stream is
        // passed on.
        val playbackStateRepository = PodcastPlayerSetup(schedulerProvider.scheduler())
            .apply { start() }

        // Both drawables are asserted non-null with !!, so a missing resource throws during
        // startup.
        return AppContainer(
            PodcastPlayerActivity::class.java,
            MainMirrorActivity::class.java,
            createMediaProvider(podcastMapper),
            analyticsRepository,
            playbackStateRepository.playbackStates(),
            podcastRepository, podcastMapper,
            AppCompatResources.getDrawable(context, R.drawable.ic_app_logo)!!,
            R.drawable.ic_pod_notification,
            ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_white)!!,
            ::openPlayStore,
            schedulerProvider
        )
    }

    private fun createMediaProvider(podcastMapper: PodcastMapper): ContentSource {
        return PodcastMediaIterable(podcastMapper)
    }

    /**
     * Tries the market: scheme first; if no activity handles it, the exception is logged and the
     * store's web page is opened instead.
     */
    private fun openPlayStore(context: Context) {
        val appPackageName = context.packageName
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            ErrorLogger.log(e)
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }
}
