/*
 * Holds the side inset and top-corner radius, both zero by default.
 */
package app.ui.components

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Immutable
data class InnerColumnDecorationParams(
    val horizontalPadding: Dp = 0.dp,
    val cornerRadius: Dp = 0.dp
)
