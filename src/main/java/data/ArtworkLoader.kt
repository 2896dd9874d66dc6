package data

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide

/**
 * Loads podcast artwork for media metadata. Blocks, so it runs off the main thread; a missing
 * url or a failed load gives null.
 */
class ArtworkLoader(private val context: Context) {

    fun load(url: String?, size: Int): Bitmap? {
        if (url.isNullOrEmpty()) return null
        return runCatching {
            Glide.with(context).asBitmap().load(url).submit(size, size).get()
        }.getOrNull()
    }
}
