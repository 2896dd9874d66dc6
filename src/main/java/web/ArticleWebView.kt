/*
 * The listener hears events only through the client installed by setWebClientListeners, which
 * replaces any client set before it. At most one timeout is pending: starting one cancels the
 * previous one, and cancelTimeout removes it from the view's message queue.
 */
package web

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The web view that shows a whole article page: it tells its listener when the page starts, fails
 * or its renderer is gone, and runs a timeout that [cancelTimeout] stops.
 */
class ArticleWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    interface WebClientListener {
        fun onRenderProcessGone(didCrash: Boolean): Boolean
        fun scrollToTop()
        fun onPageStarted()
        fun onPageError()
    }

    private var timeout: Runnable? = null

    fun setWebClientListeners(listener: WebClientListener) {
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                // scrollToTop is called before onPageStarted on every page start.
                listener.scrollToTop()
                listener.onPageStarted()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only main-frame failures count as a page error, so a failing image or script
                // inside the page is ignored.
                if (request.isForMainFrame) listener.onPageError()
            }

            // The listener's answer is returned to the WebView as whether the lost renderer was
            // handled.
            override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean =
                listener.onRenderProcessGone(detail.didCrash())
        }
    }

    fun startTimeout(runnable: Runnable, millis: Long) {
        // Cancelling first keeps a replaced runnable from still firing after the new one is set.
        cancelTimeout()
        timeout = runnable
        postDelayed(runnable, millis)
    }

    fun cancelTimeout() {
        timeout?.let { removeCallbacks(it) }
        timeout = null
    }
}
