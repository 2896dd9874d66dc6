/*
 * Resolves color resources from the given context into Compose colors and packs them into a light
 * Material scheme, a dark Material scheme and the app's ColorSystem. All three properties are
 * built once, in declaration order, when the object is constructed, and each reads its colors
 * through getColor2 with the context's current theme. The light and dark schemes read the same
 * resource ids. Any difference between them therefore comes from how the resources resolve for the
 * context's configuration, plus the defaults that lightColorScheme and darkColorScheme supply for
 * roles that are not passed.
 */
package app.theme

import android.content.Context
import android.os.Build
import androidx.annotation.ColorRes
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import com.solrodor.news.R.color as ColorRes2

class ThemeColors(private val context: Context) {

    /**
     * surfaceTint reuses colorPrimary, so tonal elevation tints surfaces with the primary color.
     */
    val lightColorScheme: ColorScheme = lightColorScheme(
        primary = getColor2(ColorRes2.colorPrimary),
        onPrimary = getColor2(ColorRes2.colorOnPrimary),
        primaryContainer = getColor2(ColorRes2.colorPrimaryContainer),
        onPrimaryContainer = getColor2(ColorRes2.colorOnPrimaryContainer),
        secondary = getColor2(ColorRes2.colorSecondary),
        background = getColor2(ColorRes2.colorBackground),
        onBackground = getColor2(ColorRes2.colorOnBackground),
        surface = getColor2(ColorRes2.colorSurface),
        onSurface = getColor2(ColorRes2.colorOnSurface),
        surfaceVariant = getColor2(ColorRes2.colorSurfaceVariant),
        onSurfaceVariant = getColor2(ColorRes2.colorOnSurfaceVariant),
        surfaceTint = getColor2(ColorRes2.colorPrimary),
        error = getColor2(ColorRes2.colorError),
        onError = getColor2(ColorRes2.colorOnError),
        errorContainer = getColor2(ColorRes2.colorErrorSurface),
    )

    /**
     * The arguments match the light scheme exactly; only roles not passed here, such as tertiary,
     * take darkColorScheme's defaults.
     */
    val darkColorScheme: ColorScheme = darkColorScheme(
        primary = getColor2(ColorRes2.colorPrimary),
        onPrimary = getColor2(ColorRes2.colorOnPrimary),
        primaryContainer = getColor2(ColorRes2.colorPrimaryContainer),
        onPrimaryContainer = getColor2(ColorRes2.colorOnPrimaryContainer),
        secondary = getColor2(ColorRes2.colorSecondary),
        background = getColor2(ColorRes2.colorBackground),
        onBackground = getColor2(ColorRes2.colorOnBackground),
        surface = getColor2(ColorRes2.colorSurface),
        onSurface = getColor2(ColorRes2.colorOnSurface),
        surfaceVariant = getColor2(ColorRes2.colorSurfaceVariant),
        onSurfaceVariant = getColor2(ColorRes2.colorOnSurfaceVariant),
        surfaceTint = getColor2(ColorRes2.colorPrimary),
        error = getColor2(ColorRes2.colorError),
        onError = getColor2(ColorRes2.colorOnError),
        errorContainer = getColor2(ColorRes2.colorErrorSurface),
    )

    /**
     * Only the primary, background and text fields are filled here. Every layer scheme keeps its default.
     */
    val colorSystem = ColorSystem(
        primaryColorLight = getColor2(ColorRes2.colorPrimaryOnly),
        onPrimaryColorLight = getColor2(ColorRes2.colorOnPrimaryOnly),
        primaryColor = getColor2(ColorRes2.colorPrimary),
        background = getColor2(ColorRes2.colorBackground),
        text = getColor2(ColorRes2.colorOnBackground)
    )

    /**
     * Resources.getColor(id, theme) exists from API 23 (M) and resolves theme attributes. Older
     * versions fall back to the deprecated single-argument form, which ignores the theme, hence
     * the suppression. Both return an ARGB Int, which Color(Int) wraps.
     */
    @Suppress("DEPRECATION")
    private fun getColor2(@ColorRes id: Int) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Color(context.resources.getColor(id, context.theme))
    } else {
        Color(context.resources.getColor(id))
    }
}
