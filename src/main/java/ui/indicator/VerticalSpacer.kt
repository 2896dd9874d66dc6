/*
 * Takes up the given height with zero width, so it adds space only along the vertical axis.
 */
package ui.indicator

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun VerticalSpacer(
    modifier: Modifier = Modifier,
    height: Dp,
) {
    Spacer(modifier.size(0.dp, height))
}
