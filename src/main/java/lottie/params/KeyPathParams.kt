/*
 * Pairs a layer, group and object path with a color resource id.
 */
package lottie.params

import androidx.annotation.ColorRes

data class KeyPathParams(
    val layer: String,
    val group: String,
    val layerObject: String,
    @ColorRes val color: Int
)
