/*
 * Builds, in code, a vertical row for the article's content list. The row holds a FrameLayout with
 * the picture and a share icon pinned to its bottom-end corner, then the caption. Pictures are
 * loaded by the ImagePresenter the host sets; while none is set, showImage() only sizes and shows
 * the picture view.
 */
package com.jaltevio.article.fragment.cover

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.news.R
import image.ImagePresenter

/**
 * A picture of the article's content (an image, a gallery's cover or a video's cover) with its
 * caption and a share icon.
 */
class ArticleCoverView(context: Context) : LinearLayout(context), ImagePresenter.Host {

    override var imagePresenter: ImagePresenter? = null

    val imageView = ImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.CENTER_CROP
        setBackgroundResource(R.color.article_image_placeholder)
    }

    val captionView = TextView(context).apply { setTextAppearance(R.style.TextAppearance_AppCompat_Caption) }

    val shareIconView = ImageView(context).apply {
        setImageResource(R.drawable.ic_teaser_share)
        contentDescription = context.getString(R.string.article_share)
    }

    init {
        orientation = VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.article_row_padding)
        // The sides get the full row padding, and the top and bottom get half each.
        setPadding(padding, padding / 2, padding, padding / 2)
        // RecyclerView layout params are set because the view is used as a row of a list.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(FrameLayout(context).apply {
            addView(imageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(shareIconView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM))
        })
        addView(captionView)
    }

    /** Shows [url] at [height] pixels, or no picture for a null url. */
    fun showImage(url: String?, height: Int) {
        imageView.visibility = if (url == null) GONE else VISIBLE
        // The minimum height holds the picture's space before it loads; with a null url the view
        // is gone, so the height has no effect.
        imageView.minimumHeight = height
        url?.let { imagePresenter?.load(it, imageView) }
    }

    fun setOnCoverImageClick(onClick: () -> Unit) {
        // Only the picture takes the click, not the share icon or the caption.
        imageView.setOnClickListener { onClick() }
    }
}
