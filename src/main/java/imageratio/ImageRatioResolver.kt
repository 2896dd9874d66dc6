package imageratio

import javax.inject.Inject

/** The height-to-width ratio of teaser images: 9:16 for large teasers, 1:1 for small ones. */
class ImageRatioResolver @Inject constructor() {
    fun ratio(large: Boolean): Float = if (large) 9f / 16f else 1f
}
