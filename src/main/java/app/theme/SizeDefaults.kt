/*
 * Fixed spacing steps in dp, from 1 up to 48, that Sizes uses as defaults.
 */
package app.theme

import androidx.compose.ui.unit.dp

data object SizeDefaults {
    val tiny = 1.dp
    val doubleExtraSmall = 2.dp
    val extraSmall = 4.dp
    val small = 8.dp
    val medium = 16.dp
    val large = 24.dp
    val extraLarge = 32.dp
    val doubleExtraLarge = 40.dp
    val tripleExtraLarge = 48.dp
}
