package nd

import android.content.Context
import android.graphics.Typeface
import theme.SystemTypefaceProvider

/**
 * Loads a font by its family name, through the app's [SystemTypefaceProvider].
 */
object FontLoader {
    fun load(context: Context, name: String): Typeface =
        SystemTypefaceProvider().loadTypeface(name) ?: throw IllegalArgumentException("No font $name")
}
