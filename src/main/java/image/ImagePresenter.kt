package image

import android.widget.ImageView
import com.bumptech.glide.Glide
import javax.inject.Inject

/**
 * Loads the article's pictures into the content's image views.
 */
class ImagePresenter @Inject constructor() {

    /** A view that shows pictures through the presenter that it is given. */
    interface Host {
        var imagePresenter: ImagePresenter?
    }

    fun load(url: String, into: ImageView) {
        Glide.with(into).load(url).into(into)
    }
}
