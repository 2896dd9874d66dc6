package app.domain.repository

import android.graphics.Typeface

/**
 * Loads [Typeface] instances.
 */
interface TypefaceProvider {
    /**
     * Loads a [Typeface] by font family name.
     * @param name The font family name
     */
    fun loadTypeface(name: String): Typeface?
}
