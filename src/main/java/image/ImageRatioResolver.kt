package image

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The image ratio that suits the screen, as image urls name it.
 */
class ImageRatioResolver @Inject constructor(@ApplicationContext private val context: Context) {

    enum class ImageRatio(val value: String) { LANDSCAPE("16x9"), TABLET("3x2") }

    fun getImageRatio(): ImageRatio =
        if (context.resources.configuration.smallestScreenWidthDp >= 600) ImageRatio.TABLET else ImageRatio.LANDSCAPE
}
