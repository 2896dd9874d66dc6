/*
 * Wraps content in the app theme: builds one ThemeColors from the current context, picks its dark
 * or light scheme, provides its color system and a default Sizes through composition locals, then
 * applies that scheme and AppTypography via MaterialTheme.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun AppTheme(
    darkTheme : Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {

    val context = LocalContext.current
    // remember without keys keeps the first ThemeColors for as long as this call stays composed.
    val themeColors by remember { mutableStateOf(ThemeColors(context)) }

    val colors = if (darkTheme) themeColors.darkColorScheme else themeColors.lightColorScheme

    CompositionLocalProvider(
        LocalColorSystem provides themeColors.colorSystem,
        LocalSizes provides Sizes()
    ) {

        MaterialTheme(
            colorScheme = colors,
            typography = AppTypography.typography,
            content = content
        )
    }
}
