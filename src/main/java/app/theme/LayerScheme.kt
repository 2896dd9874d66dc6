/*
 * Holds the four colors of one surface layer, each Color.Unspecified until a caller supplies it.
 */
package app.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class LayerScheme(
    val fill: Color = Color.Unspecified,
    val foreground: Color = Color.Unspecified,
    val highlightedForeground: Color = Color.Unspecified,
    val mutedForeground : Color = Color.Unspecified
)
