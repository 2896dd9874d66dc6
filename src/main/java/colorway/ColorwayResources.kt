/*
 * Wraps the context in the colourway theme, so theme attributes inside the drawable resolve
 * against that theme; a missing drawable throws.
 */
package colorway

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Resources as an article's colourway theme gives them. */
object ColorwayResources {
    fun getDrawable(context: Context, @DrawableRes drawableRes: Int, colorwayTheme: Int): Drawable =
        ContextCompat.getDrawable(ContextThemeWrapper(context, colorwayTheme), drawableRes)!!
}
