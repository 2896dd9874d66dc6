/*
 * Chooses the column inset and corner radius from the current window width size class.
 */
package app.ui.components

import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.window.core.layout.WindowWidthSizeClass

@Composable
fun rememberInnerColumnDecorationParams(): InnerColumnDecorationParams {
    val adaptiveInfo = currentWindowAdaptiveInfo()
    val windowSizeClass = adaptiveInfo.windowSizeClass
    val widthSizeClass = windowSizeClass.windowWidthSizeClass
    // Medium widths get a 64 dp inset and expanded widths get 128 dp, both with 16 dp corners.
    // Compact and any other class fall back to zero for both.
    return when (widthSizeClass) {
        WindowWidthSizeClass.MEDIUM -> InnerColumnDecorationParams(horizontalPadding = 64.dp, cornerRadius = 16.dp)
        WindowWidthSizeClass.EXPANDED -> InnerColumnDecorationParams(horizontalPadding = 128.dp, cornerRadius = 16.dp)
        else -> InnerColumnDecorationParams()
    }
}
