package theme

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.google.android.material.color.MaterialColors

object ThemeUtils {
    /** The colour that the context's theme gives the attribute. */
    @ColorInt
    fun getColorFromAttr(context: Context, @AttrRes attr: Int): Int =
        MaterialColors.getColor(context, attr, ThemeUtils::class.java.simpleName)
}
