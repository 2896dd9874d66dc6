/*
 * Resolves a colour resource id to its ARGB value, using ContextCompat with the given context.
 */
package uiutil

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ThemeColors {
    @ColorInt
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)
}
