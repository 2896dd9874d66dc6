/*
 * Shows a vertical list of gallery images and opens whichever item the user taps. onCreate
 * inflates the layout, builds the adapter and attaches it to the RecyclerView. It then builds a
 * PhotoGalleryController from the injected repositories and hands it the launch intent. The
 * activity serves as the controller's PhotoGalleryView. Image content types arrive through
 * showImageContentTypes and go straight to the adapter, while taps go back to the controller,
 * which picks the intent to start.
 */
package com.jaltevio.gallery.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.domain.model.Content
import com.jaltevio.domain.model.ImageContentType
import gallery.R
import placeholder.PlaceholderFactory
import io.reactivex.disposables.CompositeDisposable
import analytics.ArticleAnalytics as ArticleAnalyticsRepository
import app.domain.repository.ArticleRepository
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayDeque
import android.app.Activity
import javax.inject.Inject

@AndroidEntryPoint(GalleryBaseActivity::class)
class PhotoGalleryActivity : Hilt_PhotoGalleryActivity(), PhotoGalleryView {

    @Inject
    lateinit var placeholderFactory: PlaceholderFactory

    @Inject
    lateinit var articleRepository: ArticleRepository

    @Inject
    lateinit var articleAnalyticsRepository: ArticleAnalyticsRepository

    private lateinit var photoGalleryAdapter: PhotoGalleryAdapter

    /**
     * Lazy, so the lookup happens on first use in setupRecyclerView, after setContentView; the !!
     * throws if the layout has no view with this id.
     */
    private val photoGalleryRecyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.photo_gallery_list)!!
    }

    private lateinit var controller: PhotoGalleryController

    private val photoClickListener: PhotoClickListener = object : PhotoClickListener {
        override fun onPhotoClick(view: View, position: Int) {
            // A null intent from the controller means the tap does nothing.
            val intent = controller.intentForPosition(position) ?: return
            startActivityForResult(intent, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_gallery)
        // Must run before setupRecyclerView, which reads the lateinit adapter.
        initAdapter()
        setupRecyclerView()
        // Built after super.onCreate, so the injected repositories are already set; handleIntent
        // then receives the launch intent whose extras createIntent fills.
        controller = PhotoGalleryController(
            activity = this,
            articleRepository = articleRepository,
            articleAnalyticsRepository = articleAnalyticsRepository,
            faro = faro,
        )
        controller.handleIntent(intent)
    }

    private fun initAdapter() {
        photoGalleryAdapter = PhotoGalleryAdapter(photoClickListener, placeholderFactory)
    }

    private fun setupRecyclerView() {
        photoGalleryRecyclerView.layoutManager = LinearLayoutManager(this)
        photoGalleryRecyclerView.adapter = photoGalleryAdapter
    }

    override fun showImageContentTypes(imageContentTypes: ArrayDeque<ImageContentType>) {
        photoGalleryAdapter.submitContentTypes(imageContentTypes)
    }

    override fun getEventSource(): CompositeDisposable = eventSource()

    override fun getActivity(): Activity = this

    companion object {
        fun createIntent(ctx: Context?, content: Content?, topicName: String?): Intent =
            Intent(ctx, PhotoGalleryActivity::class.java).apply {
                // The content goes under PHOTO_GALLERY and the topic name under topic_name; either
                // may be null.
                putExtra("PHOTO_GALLERY", content)
                putExtra(
                    "topic_name",
                    topicName,
                )
            }
    }
}
