package lottie.params

import androidx.annotation.ColorRes
import ln.i_2

/**
 * Like KeyPathParams with an added range; color is still a resource id.
 */
data class KeyPathRangeParams(
    val layer: String,
    val group: String,
    val layerObject: String,
    val range: i_2,
    @ColorRes val color: Int
)
