package podcast

import android.content.Context
import android.graphics.drawable.Drawable
import data.PodcastRepository

/**
 * Entry point of the podcast module. PodcastInitializer calls init once at app start; until then
 * isEnabled() is false and the other accessors throw.
 */
object PodcastsConfig {
    private var settings: PodcastSettings? = null
    private var container: AppContainer? = null

    /** The context is not needed: the container brings all the module uses. */
    fun init(@Suppress("UNUSED_PARAMETER") context: Context, settings: PodcastSettings, container: AppContainer) {
        this.settings = settings
        this.container = container
    }

    fun get(): PodcastsConfig = this

    fun instance(): PodcastsConfig = this

    fun isEnabled(): Boolean = container != null

    fun settings(): PodcastSettings = checkNotNull(settings) { NOT_INITIALISED }

    fun appContainer(): AppContainer = checkNotNull(container) { NOT_INITIALISED }

    fun podcasts(): PodcastRepository = appContainer().podcastRepository

    fun navigationIcon(): Drawable = appContainer().navigationIcon

    fun transformerFactory(): TransformerFactory = TransformerFactory(appContainer().schedulers)

    private const val NOT_INITIALISED = "PodcastsConfig.init has not run"
}
