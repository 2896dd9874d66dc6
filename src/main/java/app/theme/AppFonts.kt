/*
 * Builds one Compose font family from device-installed sans-serif faces, mapping each weight and
 * style to a named system font so text styles can pick weights without bundling font files.
 */
package app.theme

import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

object AppFonts {
    /**
     * Only Light, Normal, Bold, Black and ExtraBold weights are declared, and only Normal, Bold
     * and Black have italic entries. ExtraBold maps to the condensed medium face, and other
     * weights are resolved by Compose's font matching.
     */
    val fontFamily = FontFamily(
        Font(DeviceFontFamilyName("sans-serif-light"), FontWeight.Light),
        Font(DeviceFontFamilyName("sans-serif"), FontWeight.Normal),
        Font(DeviceFontFamilyName("sans-serif"), FontWeight.Normal, FontStyle.Italic),
        Font(DeviceFontFamilyName("sans-serif-medium"), FontWeight.Bold),
        Font(DeviceFontFamilyName("sans-serif-medium"), FontWeight.Bold, FontStyle.Italic),
        Font(DeviceFontFamilyName("sans-serif-black"), FontWeight.Black),
        Font(DeviceFontFamilyName("sans-serif-black"), FontWeight.Black, FontStyle.Italic),
        Font(DeviceFontFamilyName("sans-serif-condensed-medium"), FontWeight.ExtraBold),
    )
}
