/*
 * Provides the system sans-serif and sans-serif-medium font families as the regular and medium
 * typefaces, each with NORMAL style.
 */
package app.theme2

import android.content.Context
import android.graphics.Typeface
import core.TypefaceSource

class SansSerifTypefaces(private val context: Context) : TypefaceSource {

    override fun regular(): Typeface =
        Typeface.create("sans-serif", Typeface.NORMAL)

    override fun medium(): Typeface =
        Typeface.create("sans-serif-medium", Typeface.NORMAL)
}
