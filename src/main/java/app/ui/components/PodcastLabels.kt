/*
 * Two small Material 3 text labels for the podcast screens: an explicit-episode tag in the
 * reversed surface colours, and a full-width section title with rounded top corners.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The tag of an explicit episode. */
@Composable
fun ExplicitTag(label: String) {
    // The background is set before the padding, so the filled rounded box takes in the 6 by 2 dp
    // inset around the text.
    Text(
        text = label,
        modifier = Modifier
            .background(MaterialTheme.colorScheme.onSurface, RoundedCornerShape(4.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = MaterialTheme.colorScheme.surface,
        style = MaterialTheme.typography.labelSmall,
    )
}

/** A section's title row, its top corners rounded by corner. */
@Composable
fun sectionLabel(modifier: Modifier = Modifier, title: String, corner: Dp) {
    // The caller's modifier comes after the background and before the inner padding, so any
    // padding it adds sits inside the coloured area.
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background, RoundedCornerShape(topStart = corner, topEnd = corner))
            .then(modifier)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = MaterialTheme.colorScheme.onBackground,
        style = MaterialTheme.typography.titleMedium,
    )
}
