/*
 * Shows embedded content inside the item view, reusing a view already built for the same Content.
 * bind takes an AdapterContentCache from the base class, registers ContentCache with it and looks
 * the content up in slot 0. On a miss, createView builds a view by content type, stores it, and
 * attachView moves it into this holder. Cached views can outlive one holder, so a view may be
 * taken out of another holder's container and reparented here. ContentCache describes the backing
 * Guava cache: at most 16 entries, each dropped two minutes after its last access.
 */
package app.article.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleCoroutineScope
import app.article.adapter.AdapterContentCache
import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import com.jaltevio.article.fragment.EmbeddedContentView
import com.jaltevio.article.fragment.InstagramEmbedView
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.EmbeddedContent
import com.jaltevio.domain.model.content.InstagramContent
import com.jaltevio.domain.model.content.LiveEventContent
import di.ArticleEntryPoint
import embed.ArticleInfo
import java.util.concurrent.TimeUnit
import timber.log.Timber

internal class EmbeddedContentHolder(
    itemView: View,
    private val articleSingletonEntryPoint: ArticleEntryPoint,
    private val lifecycleScope: LifecycleCoroutineScope
) : ArticleContentHolder(
    itemView
) {
    /**
     * Reassigned on every bind. While it is null, getCachedView returns null and cacheView stores
     * nothing, so each bind builds a fresh view.
     */
    private var cacheAdapter: AdapterContentCache? = null
    private val contentCache = ContentCache()
    /**
     * The cache slot is always contentCache.slot, which is 0.
     */
    private fun getCachedView(content: Content) =
        cacheAdapter?.getView(
            contentCache.slot,
            content
        ) as View?

    private fun createInstagramView(
        context: Context,
        article: ArticleUi,
        content: InstagramContent
    ) = InstagramEmbedView(
        context = context,
        url = content.url,
        platformId = content.platformId,
        follows = articleSingletonEntryPoint.follows(),
        comments = ArticleInfo(article.label, article.id),
        bridge = articleSingletonEntryPoint.bridge(),
        lifecycleScope = lifecycleScope
    )

    /**
     * The view is MATCH_PARENT wide and WRAP_CONTENT high, so the embed fills the row and grows
     * with what it loads. load starts as soon as the view is made, before it is attached.
     */
    private fun createEmbeddedView(view: View, url: String): View {
        return EmbeddedContentView(view.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            load(url)
        }
    }

    private fun cacheView(content: Content, view: View) {
        cacheAdapter?.putView(contentCache.slot, content, view)
    }

    /**
     * If the view is already a child of itemView, the method returns so a rebind of the same
     * content does not remove and re-add it. Otherwise the view must first leave its old parent,
     * because Android throws when adding a view that still has one. The holder's previous children
     * are then cleared so it shows a single embed.
     */
    private fun attachView(cachedView: View?) {
        val currentParent = (cachedView?.parent as? ViewGroup)
        if (currentParent == itemView) {
            return
        }

        // remove cache view from its current container
        currentParent?.removeView(cachedView)

        // remove all views from our container
        (itemView as ViewGroup).removeAllViews()

        // add cached view into container
        (itemView as ViewGroup).addView(cachedView)
    }

    /**
     * This must run before getCachedView and cacheView, which both read cacheAdapter.
     */
    private fun setCacheAdapter(adapter: AdapterContentCache?) {
        cacheAdapter = adapter
        adapter?.registerFactory(contentCache)
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        setCacheAdapter(adapterContentCache())

        var view = getCachedView(content)
        if (view == null) {
            view = createView(articleUi, content)
            cacheView(content, view)
        }
        attachView(view)
    }

    /**
     * LiveEventContent and EmbeddedContent both become a plain EmbeddedContentView loading their
     * url. Any other type is logged and raises UnknownContentTypeException, which bind does not
     * catch.
     */
    fun createView(articleUi: ArticleUi, content: Content): View {
        val context = itemView.context
        return when (content) {
            is InstagramContent -> {
                createInstagramView(context, articleUi, content)
            }
            is LiveEventContent -> {
                createEmbeddedView(itemView, content.url)
            }
            is EmbeddedContent -> {
                createEmbeddedView(itemView, content.url)
            }
            else -> {
                Timber.w("Null view, possibly unknown content type: %s", content.toString())
                throw UnknownContentTypeException(content.toString())
            }
        }
    }

    /**
     * Slot 0 matches the index passed by getCachedView and cacheView, and the Any value type lets
     * any View be stored. For example, a 17th distinct content evicts an older entry, and an entry
     * unread for two minutes is rebuilt on its next bind.
     */
    class ContentCache : AdapterContentCache.CacheFactory<Any> {
        override val slot = 0
        override fun createCache(): Cache<Content, Any> =
            CacheBuilder.newBuilder()
                .maximumSize(16)
                .expireAfterAccess(2, TimeUnit.MINUTES)
                .build()
    }
}
