package core

import android.graphics.Typeface

/**
 * The typefaces of the article's head.
 */
interface TypefaceSource {
    fun regular(): Typeface
    fun medium(): Typeface
}
