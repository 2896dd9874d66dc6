/*
 * Holds the app's own color roles alongside Material's ColorScheme: five single colors and fifteen
 * LayerScheme groups. Every field has a default, Color.Unspecified or a default-constructed
 * LayerScheme, so a caller can fill only the fields it needs.
 */
package app.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class ColorSystem(
    val primaryColorLight: Color = Color.Unspecified,
    val onPrimaryColorLight: Color = Color.Unspecified,
    val primaryColor: Color = Color.Unspecified,
    val background: Color = Color.Unspecified,
    val text: Color = Color.Unspecified,

    val alertLayerScheme: LayerScheme = LayerScheme(),
    val attentionLayerScheme: LayerScheme = LayerScheme(),
    val backgroundLayerScheme: LayerScheme = LayerScheme(),
    val brandLayerScheme: LayerScheme = LayerScheme(),
    val breakingLayerScheme: LayerScheme = LayerScheme(),
    val canvasLayerScheme: LayerScheme = LayerScheme(),
    val contentLayerScheme: LayerScheme = LayerScheme(),
    val contrastLayerScheme: LayerScheme = LayerScheme(),
    val exclusiveLayerScheme: LayerScheme = LayerScheme(),
    val facebookLayerScheme: LayerScheme = LayerScheme(),
    val googleLayerScheme: LayerScheme = LayerScheme(),
    val highlightLayerScheme: LayerScheme = LayerScheme(),
    val hintLayerScheme: LayerScheme = LayerScheme(),
    val navigationLayerScheme: LayerScheme = LayerScheme(),
    val opinionLayerScheme: LayerScheme = LayerScheme(),
)
