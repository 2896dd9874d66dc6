/*
 * Replaces Glide's default memory cache with an LRU resource cache sized by a MemorySizeCalculator
 * built for this context with the two factors shown.
 */
package com.jaltevio.shared

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MirrorGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val screenCount = 0.2f

        // The result is converted to Long because LruResourceCache takes a long size.
        builder.setMemoryCache(LruResourceCache((MemorySizeCalculator.Builder(context).c(screenCount).b(0.1f).build().d()).toLong()))
    }
}
