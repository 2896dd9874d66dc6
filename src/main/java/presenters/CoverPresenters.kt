package presenters

import android.content.Context
import android.view.View
import com.jaltevio.article.fragment.cover.ArticleCoverView
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.solrodor.news.R
import imageratio.ImageRatioResolver

/**
 * Fills an [ArticleCoverView] from one content item; [id] is the content last bound.
 */
interface CoverPresenter {
    fun bind(view: ArticleCoverView, articleUi: ArticleUi, content: Content)
    fun id(): String

    data class Config(val showShareIcon: Boolean)

    companion object {
        fun defaultConfig() = Config(showShareIcon = true)
    }
}

/** The part that every cover shares: the picture at the screen's width and the content's id. */
abstract class BaseCoverPresenter(
    protected val context: Context,
    private val imageRatioResolver: ImageRatioResolver,
    private val width: Int,
    private val showShareIcon: Boolean,
) : CoverPresenter {
    private var id = ""

    override fun id() = id

    override fun bind(view: ArticleCoverView, articleUi: ArticleUi, content: Content) {
        id = content.contentId
        view.shareIconView.visibility = if (showShareIcon) View.VISIBLE else View.GONE
        view.showImage(imageUrl(content), (width * imageRatioResolver.ratio(true)).toInt())
        view.captionView.text = caption(content)
    }

    abstract fun imageUrl(content: Content): String?
    abstract fun caption(content: Content): CharSequence
}

/** A gallery's cover: its first photo and how many there are. */
class ArticleCoverPresenter(context: Context, imageRatioResolver: ImageRatioResolver, width: Int) :
    BaseCoverPresenter(context, imageRatioResolver, width, showShareIcon = false) {
    override fun imageUrl(content: Content) = (content as? GalleryContent)?.images?.firstOrNull()?.url

    override fun caption(content: Content): CharSequence =
        context.getString(R.string.article_gallery, (content as? GalleryContent)?.images?.size ?: 0)
}

/** An image with its caption and the share icon. */
class ShareToolbarPresenter(context: Context, config: CoverPresenter.Config, imageRatioResolver: ImageRatioResolver, width: Int) :
    BaseCoverPresenter(context, imageRatioResolver, width, config.showShareIcon) {
    override fun imageUrl(content: Content) = (content as? ImageContent)?.url

    override fun caption(content: Content): CharSequence = (content as? ImageContent)?.caption.orEmpty()
}

/** A video's cover, which a tap plays. */
class VideoCoverPresenter(context: Context, imageRatioResolver: ImageRatioResolver, width: Int) :
    BaseCoverPresenter(context, imageRatioResolver, width, showShareIcon = false) {
    override fun imageUrl(content: Content): String? = null

    override fun caption(content: Content): CharSequence = context.getString(R.string.article_play_video)
}
