/*
 * A vertical layout, built in code, with an image view above a caption. bindContent passes the
 * image URL to whatever ImagePresenter the host has set, sets the caption and sends image taps to
 * the callback. With no presenter set, nothing is loaded and only the placeholder background
 * colour shows.
 */
package overflow

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.domain.repository.ArticleRepository
import com.jaltevio.article.fragment.adapter.content.OverFlowingContent
import com.solrodor.news.R
import image.ImagePresenter

/**
 * A picture across the whole width of the screen, with its caption below.
 */
class OverflowingImageView(context: Context) : LinearLayout(context), ImagePresenter.Host {

    override var imagePresenter: ImagePresenter? = null

    private val imageView = ImageView(context).apply {
        // Lets the view's bounds follow the loaded picture's aspect ratio.
        adjustViewBounds = true
        setBackgroundResource(R.color.article_image_placeholder)
    }
    private val captionView = TextView(context).apply { setTextAppearance(R.style.TextAppearance_AppCompat_Caption) }

    init {
        orientation = VERTICAL
        // The order of addView puts the image above the caption.
        addView(imageView)
        addView(captionView)
    }

    fun bindContent(content: OverFlowingContent, articleRepository: ArticleRepository, onClick: () -> Unit) {
        imagePresenter?.load(content.imageContent.url, imageView)
        captionView.text = content.imageContent.caption
        imageView.setOnClickListener { onClick() }
    }
}
