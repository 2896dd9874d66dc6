package theme

import android.graphics.Typeface
import app.domain.repository.TypefaceProvider
import javax.inject.Inject

/**
 * Loads the system's typefaces by family name (for example "sans-serif-medium").
 */
class SystemTypefaceProvider @Inject constructor() : TypefaceProvider {

    override fun loadTypeface(name: String): Typeface? = Typeface.create(name, Typeface.NORMAL)
}
