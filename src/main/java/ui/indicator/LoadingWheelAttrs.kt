/*
 * Bundles a wheel size with two colors; stroke width and diameter are derived from the size on
 * each read rather than stored, so they never disagree with it.
 */
package ui.indicator

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Immutable
data class LoadingWheelAttrs(
    val style: WheelSize,
    val color: Color,
    val trackColor: Color,
) {
    /**
     * Stroke grows with the diameter below: Small is 2 on 18 dp, Medium 3 on 24, Large 4 on 32.
     */
    val strokeWidth: Dp
        get() = when (style) {
            WheelSize.Small -> 2.dp
            WheelSize.Medium -> 3.dp
            WheelSize.Large -> 4.dp
        }

    val size: Dp
        get() = when (style) {
            WheelSize.Small -> 18.dp
            WheelSize.Medium -> 24.dp
            WheelSize.Large -> 32.dp
        }

    internal companion object {
        /**
         * Must be called from a composable because both colors come from the current MaterialTheme
         * color scheme.
         */
        @Composable
        fun getDefaults() = LoadingWheelAttrs(
            style = WheelSize.Medium,
            color = MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.surfaceVariant,
        )
    }
}
