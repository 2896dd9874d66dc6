/*
 * Reads the color system and sizes that AppTheme provides; callable only from composable code.
 */
package app.theme

import androidx.compose.runtime.Composable

object ThemeAccessor {

    @Composable
    fun getColors(): ColorSystem {
        return LocalColorSystem.current
    }

    @Composable
    fun getSizes(): Sizes {
        return LocalSizes.current
    }
}
