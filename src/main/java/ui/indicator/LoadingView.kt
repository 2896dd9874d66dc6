/*
 * Shows a centered column with a text line above a spinning progress wheel, padded and spaced with
 * sizes read from ThemeAccessor.
 */
package ui.indicator

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.ThemeAccessor

@Composable
fun LoadingView(
    modifier: Modifier = Modifier,
    loadingText: LoadingText = LoadingText.getDefaults(),
) {
    // The theme padding is chained after the caller's modifier, so it applies inside any size or
    // background the caller set.
    Column(
        modifier = modifier.padding(ThemeAccessor.getSizes().padding),
        verticalArrangement = Arrangement.spacedBy(ThemeAccessor.getSizes().spacing),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = loadingText.text,
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodyLarge,
        )

        // No attrs are passed, so the wheel uses its Medium themed defaults.
        LoadingWheel()
    }
}
