/*
 * Adds a shape level to the path alongside a color resource id.
 */
package lottie.params

import androidx.annotation.ColorRes

data class NestedKeyPathParams(
    val layer: String,
    val shape: String,
    val group: String,
    val layerObject: String,
    @ColorRes val color: Int
)
