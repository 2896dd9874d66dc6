/*
 * Paints an activity's status bar with a colour held by a Style, which resolves the colour from
 * the theme when the Style is made; ThemeHelper also reports night mode.
 */
package styling

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import androidx.annotation.AttrRes
import com.google.android.material.color.MaterialColors

/** Colours the status bar of a screen. */
object StatusBarStyler {
    sealed class Style(val color: Int) {
        /** The theme's own status bar colour. */
        class Default(activity: Activity) : Style(ThemeHelper.resolveColor(activity, android.R.attr.statusBarColor))
    }

    fun applyStyle(activity: Activity, style: Style) {
        activity.window.statusBarColor = style.color
    }
}

object ThemeHelper {
    fun isNightMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /**
     * Returns 0, a fully transparent colour, when the theme does not resolve the attribute.
     */
    fun resolveColor(context: Context, @AttrRes attr: Int): Int = MaterialColors.getColor(context, attr, 0)
}
