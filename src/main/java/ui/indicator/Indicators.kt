/*
 * Shared Compose pieces for loading and error states. FilledButton passes its click and row
 * content straight to Material 3's Button. LoadingText and ErrorViewState hold the text to show,
 * and their companion defaults read string resources. Because of that, the defaults can only be
 * built inside a composable. ErrorView lays the state's message out in a centred column.
 */
package ui.indicator

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.theme.ThemeAccessor
import com.solrodor.news.R

/** The app's filled button. */
@Composable
fun FilledButton(onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    Button(onClick = onClick, content = content)
}

/** The text over a loading wheel. */
@Immutable
data class LoadingText(val text: String) {
    companion object {
        /**
         * The label is read from resources during composition, so it follows the current
         * configuration's locale.
         */
        @Composable
        fun getDefaults() = LoadingText(stringResource(R.string.label_loading))
    }
}

/** An error message; showRetry is whether the view offers a retry. */
@Immutable
data class ErrorViewState(val showRetry: Boolean, val message: String) {
    companion object {
        @Composable
        fun defaultState() = ErrorViewState(false, stringResource(R.string.error_podcast_generic))
    }
}

/**
 * Padding and spacing come from ThemeAccessor's sizes, and the message is drawn in the theme's
 * error colour with the bodyLarge style.
 */
@Composable
fun ErrorView(modifier: Modifier = Modifier, state: ErrorViewState) {
    Column(
        modifier = modifier.padding(ThemeAccessor.getSizes().padding),
        verticalArrangement = Arrangement.spacedBy(ThemeAccessor.getSizes().spacing),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = state.message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyLarge)
    }
}
