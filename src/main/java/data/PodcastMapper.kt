package data

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import preferences.PlayerSettings

/**
 * Turns podcast episodes into the media metadata that the media browser and session show.
 */
class PodcastMapper(
    private val artworkLoader: ArtworkLoader,
    private val playerSettings: PlayerSettings
) {

    fun toMediaMetadata(entity: PodcastEntity): MediaMetadataCompat =
        MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, entity.id)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, entity.title)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, entity.author)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, entity.mediaUrl)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, entity.imageUrl)
            .putBitmap(
                MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                artworkLoader.load(entity.imageUrl, playerSettings.artworkSize)
            )
            .build()

    companion object {
        /** The context is not needed: the artwork loader holds its own. */
        @Suppress("FunctionName", "UNUSED_PARAMETER")
        fun Factory(context: Context, artworkLoader: ArtworkLoader, playerSettings: PlayerSettings) =
            PodcastMapper(artworkLoader, playerSettings)
    }
}
