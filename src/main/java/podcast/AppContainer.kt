package podcast

import analytics.PodcastDatabase
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.DrawableRes
import data.PodcastMapper
import data.PodcastRepository
import io.reactivex.Observable
import media.ContentSource
import schedulers.RxSchedulers

/**
 * What the app hands the podcast module: its screens, data, artwork and schedulers.
 */
class AppContainer(
    val playerActivity: Class<*>,
    val mainActivity: Class<*>,
    val mediaSource: ContentSource,
    val podcastDatabase: PodcastDatabase,
    val playbackStates: Observable<PlaybackStateCompat>,
    val podcastRepository: PodcastRepository,
    val podcastMapper: PodcastMapper,
    val logo: Drawable,
    @DrawableRes val notificationIcon: Int,
    val navigationIcon: Drawable,
    val openPlayStore: (Context) -> Unit,
    val schedulers: RxSchedulers
) {
    /** The screen that a tap on the media session opens. */
    fun activityClass(): Class<*> = playerActivity

    fun contentSource(): ContentSource = mediaSource

    fun database(): PodcastDatabase = podcastDatabase

    fun rxComponents(): RxSchedulers = schedulers
}
