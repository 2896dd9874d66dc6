package placeholder

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.solrodor.news.R
import javax.inject.Inject

/**
 * The plain shape that shows where an image is still loading.
 */
class PlaceholderFactory @Inject constructor() {
    fun create(context: Context): Drawable = ColorDrawable(ContextCompat.getColor(context, R.color.article_image_placeholder))
}
