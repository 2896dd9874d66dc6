package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer
import com.solrodor.news.R
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Parses the site's base address once at start, so a malformed setting fails at launch rather than
 * on the first link built from it.
 */
class UrlBuilderInitializer : Initializer<HttpUrl> {

    override fun create(context: Context): HttpUrl = context.getString(R.string.web_base_url).toHttpUrl()

    override fun dependencies() = emptyList<Class<Initializer<*>>>()
}
