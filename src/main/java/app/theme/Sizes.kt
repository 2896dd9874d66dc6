/*
 * Holds the dimension set that AppTheme publishes through LocalSizes. Every field defaults to a
 * SizeDefaults step, so Sizes() with no arguments gives default, padding and contentPadding of
 * 16dp and spacing of 8dp.
 */
package app.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

/**
 * As an immutable data class it is changed only by copying, for example copy(spacing =
 * SizeDefaults.medium) to widen spacing to 16dp.
 */
@Immutable
data class Sizes(
    val default: Dp                = SizeDefaults.medium,   // 16
    val tiny: Dp                = SizeDefaults.tiny,         // 1
    val doubleExtraSmall: Dp    = SizeDefaults.doubleExtraSmall,// 2
    val extraSmall: Dp          = SizeDefaults.extraSmall,       // 4
    val small: Dp               = SizeDefaults.small,            // 8
    val medium: Dp              = SizeDefaults.medium,           // 16
    val large: Dp               = SizeDefaults.large,            // 24
    val extraLarge: Dp          = SizeDefaults.extraLarge,       //32
    val doubleExtraLarge: Dp    = SizeDefaults.doubleExtraLarge, //40
    val tripleExtraLarge: Dp    = SizeDefaults.tripleExtraLarge, //48
    val verticalPadding: Dp     = SizeDefaults.medium,
    val horizontalPadding: Dp   = SizeDefaults.medium,
    val padding: Dp             = SizeDefaults.medium,
    val spacing: Dp             = SizeDefaults.small,
    val contentPadding: Dp      = SizeDefaults.medium,
)
