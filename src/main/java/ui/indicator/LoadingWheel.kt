/*
 * Draws an indeterminate circular progress indicator whose diameter, stroke width and colors all
 * come from a LoadingWheelAttrs value, by default the Medium themed one.
 */
package ui.indicator

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun LoadingWheel(
    modifier: Modifier = Modifier,
    attrs: LoadingWheelAttrs = LoadingWheelAttrs.getDefaults(),
) {
    CircularProgressIndicator(
        modifier = modifier.size(attrs.size),
        color = attrs.color,
        strokeWidth = attrs.strokeWidth,
        trackColor = attrs.trackColor,
    )
}
