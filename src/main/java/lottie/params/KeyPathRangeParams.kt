/*
 * Pairs a layer, group and object path with an integer range and color resource.
 */
package lottie.params

import androidx.annotation.ColorRes

data class KeyPathRangeParams(
    val layer: String,
    val group: String,
    val layerObject: String,
    val range: IntRange,
    @ColorRes val color: Int
)
