package drawable

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.solrodor.news.R

/**
 * Drawables in the colourway of an article's style. This version of the app has one colourway, the
 * app's theme, for every style.
 */
class ThemedDrawableProvider(private val articleStyle: String) {
    fun provide(
        context: Context,
        @DrawableRes drawableRes: Int,
        getDrawable: (Context, Int, Int) -> Drawable,
    ): Drawable? = getDrawable(context, drawableRes, R.style.Theme_App)
}
