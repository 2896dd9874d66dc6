package app.theme

import androidx.compose.runtime.staticCompositionLocalOf

/** The colour system and sizes that AppTheme provides; outside it, the defaults. */
val LocalColorSystem = staticCompositionLocalOf { ColorSystem() }

val LocalSizes = staticCompositionLocalOf { Sizes() }
