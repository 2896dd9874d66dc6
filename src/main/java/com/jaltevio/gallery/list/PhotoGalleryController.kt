/*
 * Loads the gallery whose content the intent carries, keeps its images as photos, tracks the
 * screen and hands the photos to the view. The load runs in the activity's lifecycleScope, so it
 * stops when the activity is destroyed. intentForPosition builds the photo view's intent from the
 * loaded photos, so it returns null until the load has finished.
 */
package com.jaltevio.gallery.list

import analytics.ArticleAnalytics
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.domain.repository.ArticleRepository
import com.jaltevio.domain.model.Content
import com.jaltevio.domain.model.ImageContentType
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.gallery.detail.PhotoDetailActivity
import java.util.ArrayDeque
import kotlinx.coroutines.launch

/**
 * Reads the gallery that the intent names (its "PHOTO_GALLERY" content's table id) from the
 * article repository into the view, and builds the photo view's intent for a tapped photo.
 */
class PhotoGalleryController(
    private val activity: PhotoGalleryView,
    private val articleRepository: ArticleRepository,
    private val articleAnalyticsRepository: ArticleAnalytics,
    private val faro: String,
) {
    private var photos: List<ImageContentType> = emptyList()

    fun handleIntent(intent: Intent) {
        // The typed getParcelableExtra is deprecated; an intent without the content loads nothing.
        @Suppress("DEPRECATION")
        val content = intent.getParcelableExtra<Content>(PHOTO_GALLERY) ?: return
        (activity.getActivity() as ComponentActivity).lifecycleScope.launch {
            // Photos is set before the view is shown, so a tap on any shown photo finds it in the
            // list.
            photos = articleRepository.getGalleryContent(content.tableId).images.map { it.toImageContentType() }
            articleAnalyticsRepository.trackScreen(faro)
            activity.showImageContentTypes(ArrayDeque(photos))
        }
    }

    fun intentForPosition(position: Int): Intent? =
        if (position in photos.indices) {
            Intent(activity.getActivity(), PhotoDetailActivity::class.java)
                .putParcelableArrayListExtra("photos", ArrayList(photos))
                .putExtra("position", position)
        } else {
            null
        }

    companion object {
        const val PHOTO_GALLERY = "PHOTO_GALLERY"

        /**
         * The caption fills both of the first two fields; the other fields are left as null or
         * zero.
         */
        fun ImageContent.toImageContentType() = ImageContentType(caption, caption, null, 0, 0, null, url)
    }
}
