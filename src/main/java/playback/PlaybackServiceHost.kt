package playback

import android.content.Context
import com.jaltevio.media.MediaService

/**
 * What the playback controller needs of the service that hosts it.
 */
class PlaybackServiceHost(private val service: MediaService) {
    fun context(): Context = service.applicationContext
}
