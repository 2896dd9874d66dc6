/*
 * Converts the podcast model into the media library's browse and playback types. A podcast becomes
 * a browsable node that carries only its id and title. An episode becomes metadata whose media URI
 * is what a player loads.
 */
package mapper

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import javax.inject.Inject
import podcast.Podcast

/**
 * Podcasts become browsable media items, their episodes playable media metadata.
 */
class MetadataMapper @Inject constructor() {

    /**
     * Flagged browsable, not playable, so a browser lists its children instead of playing it.
     */
    fun toBrowsableItem(podcast: Podcast): MediaBrowserCompat.MediaItem =
        MediaBrowserCompat.MediaItem(
            MediaDescriptionCompat.Builder().setMediaId(podcast.id).setTitle(podcast.title).build(),
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        )

    /**
     * The duration is taken as seconds and multiplied by 1000, e.g. 90 becomes 90000 milliseconds;
     * the podcast title fills both the album and the subtitle.
     */
    fun toMetadata(episode: Podcast.Episode, podcastTitle: String): MediaMetadataCompat =
        MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, episode.id)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, episode.title)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, episode.author)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, podcastTitle)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, episode.imageUrl)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, episode.mediaUrl)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, podcastTitle)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, episode.description)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, episode.duration * 1000L)
            .build()
}
