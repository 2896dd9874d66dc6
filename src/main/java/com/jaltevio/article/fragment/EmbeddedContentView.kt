package com.jaltevio.article.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

/**
 * An embed of the article (another site's page or a live event) in a web view.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class EmbeddedContentView(context: Context) : WebView(context) {
    init {
        settings.javaScriptEnabled = true
    }

    fun load(url: String) = loadUrl(url)
}
