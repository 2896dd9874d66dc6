package app.article.adapter

import android.view.View
import com.google.common.cache.Cache
import com.jaltevio.domain.model.content.Content

/**
 * One article's heavy row views (embeds), kept per content so that scrolling back shows them
 * without loading them again: one cache per slot, made by the first factory registered for it.
 */
class AdapterContentCache {

    interface CacheFactory<T : Any> {
        val slot: Int
        fun createCache(): Cache<Content, T>
    }

    private val caches = mutableMapOf<Int, Cache<Content, Any>>()

    @Suppress("UNCHECKED_CAST")
    fun registerFactory(factory: CacheFactory<*>) {
        caches.getOrPut(factory.slot) { factory.createCache() as Cache<Content, Any> }
    }

    fun getView(slot: Int, content: Content): Any? = caches[slot]?.getIfPresent(content)

    fun putView(slot: Int, content: Content, view: View) {
        caches[slot]?.put(content, view)
    }
}
