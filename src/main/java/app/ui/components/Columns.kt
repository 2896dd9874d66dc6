/*
 * Provides two column containers: one filled with a theme color, and one inset from the window
 * edges and drawn as a card whose inset and corner radius depend on the window width. Both stack
 * their content from the top. They take their defaults from ColumnsSingletons and ThemeAccessor.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccessor

@Composable
fun PrimaryColoredColumn(
    modifier: Modifier = Modifier,
    color: Color = ColoredColumnDefaultColor,
    content: @Composable ColumnScope.() -> Unit = ColumnsSingletons.emptyColumnContent()
) {
    Column(
        modifier = modifier.background(color),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        content()
    }
}

@Composable
fun RoundedCornersColumn(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = ColumnsSingletons.emptyContent()
) {
    val params = rememberInnerColumnDecorationParams()
    // The outer padding insets the card before its background is drawn, and the inner theme
    // padding keeps content off the card's edge. Only the two top corners are rounded. On compact
    // widths the params are zero, so the card fills the full width with square corners.
    Column(
        modifier = modifier
            .padding(horizontal = params.horizontalPadding, vertical = 0.dp)
            .background(
                color = MaterialTheme.colorScheme.background,
                shape = RoundedCornerShape(params.cornerRadius, params.cornerRadius)
            )
            .padding(
                vertical = ThemeAccessor.getSizes().verticalPadding,
                horizontal = ThemeAccessor.getSizes().horizontalPadding
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        content()
    }
}

val ColoredColumnDefaultColor: Color
    /**
     * Because this is a composable getter, the theme color is read on each composition rather than
     * stored once.
     */
    @Composable get() = ThemeAccessor.getColors().primaryColor
