package theming

import androidx.annotation.ColorInt
import androidx.annotation.StyleRes

/**
 * The colours and theme that an article's style gives its content.
 */
interface ArticleThemeSource {
    @ColorInt
    fun defaultColor(articleStyle: String?): Int

    @ColorInt
    fun dimmedPrimaryColor(articleStyle: String?): Int

    @StyleRes
    fun themeResId(articleStyle: String?): Int
}
