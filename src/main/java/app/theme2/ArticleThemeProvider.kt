/*
 * Supplies article colors and a theme resource, ignoring the article style argument: every style
 * gets the same default colorway color, the same theme, and the primary color at 20% opacity.
 * Colors are resolved against the constructor's context.
 */
package app.theme2

import android.content.Context
import android.view.ContextThemeWrapper
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.core.graphics.ColorUtils
import com.solrodor.news.R.color as ColorRes2
import com.solrodor.news.R.style as StyleRes2
import theming.ArticleThemeSource
import uiutil.ThemeColors

class ArticleThemeProvider(private val context: Context) : ArticleThemeSource {

    private val themedContext = ContextThemeWrapper(context, StyleRes2.Theme_App)

    @ColorInt
    override fun defaultColor(articleStyle: String?): Int {
        return ThemeColors.getColor(context, ColorRes2.colorwayDefault)
    }

    @ColorInt
    override fun dimmedPrimaryColor(articleStyle: String?): Int {
        // 51 of 255 is 20% opacity
        return ColorUtils.setAlphaComponent(ThemeColors.getColor(context, ColorRes2.colorPrimaryOnly), 51)
    }

    @StyleRes
    override fun themeResId(articleStyle: String?): Int {
        return StyleRes2.ColorwayDefaultTheme
    }
}
