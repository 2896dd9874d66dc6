package media

import android.support.v4.media.MediaMetadataCompat

/**
 * The podcast items a media browser offers. Iterating may block while they load, so callers
 * iterate off the main thread.
 */
interface ContentSource : Iterable<MediaMetadataCompat>
