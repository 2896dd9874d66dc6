/*
 * Loads the article's url in a web view and switches among three exclusive states: loading, error
 * and page, each showing one view and hiding the other two. bind starts the load when the network
 * is connected and arms a 20-second timeout on the web view. onPageStarted cancels the timeout and
 * shows the page. The timeout, a page error or no network shows the error panel instead, whose
 * refresh button loads again. Once a page has started, later binds do nothing.
 */
package app.article.holder

import android.text.TextUtils
import android.view.View
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import databinding.WebViewBinding
import network.NetworkChecker
import web.ArticleWebView
import java.util.concurrent.TimeUnit

internal class WebViewHolder(
    private val binding: WebViewBinding,
    private val networkChecker: NetworkChecker
) : ArticleContentHolder(binding.root), ArticleWebView.WebClientListener {
    companion object {
        private val reloadTimeoutMillis = TimeUnit.SECONDS.toMillis(20)
    }

    /**
     * Set only by bind after the url check, so retryLoad always has a url to reload. It stays null
     * if the url was empty.
     */
    private var article: ArticleUi? = null

    /**
     * Set on the first onPageStarted and never reset in this holder, so bind returns early for the
     * rest of the holder's life.
     */
    private var adsLoaded = false

    init {
        // The holder starts in the loading state before any bind.
        showLoadingState()
        configureWebView()
        binding.errorBinding.btnWebErrorRefresh.setOnClickListener(::onRetryClick)
    }

    private fun onRetryClick(view: View) {
        retryLoad()
    }

    private fun stopAndShowError() {
        binding.webView.stopLoading()
        showErrorState()
    }

    private fun configureWebView() {
        binding.webView.isHorizontalScrollBarEnabled = false
        binding.webView.isVerticalScrollBarEnabled = false
        binding.webView.settings.useWideViewPort = true
        binding.webView.setWebClientListeners(this)
    }

    /**
     * article!!.url!! relies on bind having stored a non-empty url first. Each attempt re-arms the
     * timeout before loadUrl; when offline, the error shows immediately and no timeout is armed.
     */
    private fun loadArticleUrl() {
        if (networkChecker.isConnected()) {
            scheduleTimeout()
            binding.webView.loadUrl(article!!.url!!)
        } else {
            showErrorState()
        }
    }

    private fun showLoadingState() {
        binding.loadingView.visibility = View.VISIBLE
        binding.errorBinding.root.visibility = View.GONE
        binding.webView.visibility = View.GONE
    }

    private fun showErrorState() {
        binding.errorBinding.root.visibility = View.VISIBLE
        binding.webView.visibility = View.GONE
        binding.loadingView.visibility = View.GONE
    }

    private fun showWebState() {
        binding.webView.visibility = View.VISIBLE
        binding.loadingView.visibility = View.GONE
        binding.errorBinding.root.visibility = View.GONE
    }

    /**
     * reloadTimeoutMillis is 20 × 1000 = 20000 ms. If onPageStarted has not fired by then, loading
     * stops and the error panel shows.
     */
    private fun scheduleTimeout() {
        binding.webView.startTimeout(Runnable {
            onTimeout()
        }, reloadTimeoutMillis)
    }

    private fun onTimeout() {
        stopAndShowError()
    }

    private fun stopWebLoading() {
        binding.webView.cancelTimeout()
    }

    override fun onRenderProcessGone(didCrash: Boolean) = true

    override fun scrollToTop() {
        binding.webView.scrollTo(0, 0)
    }

    /**
     * The page counts as shown when it starts loading, not when it finishes.
     */
    override fun onPageStarted() {
        adsLoaded = true
        stopWebLoading()
        showWebState()
    }

    override fun onPageError() {
        showErrorState()
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        // the page has already started loading, no need to load it again
        if (adsLoaded) {
            return
        }

        // an article without a URL cannot be loaded
        if (TextUtils.isEmpty(articleUi.url)) {
            showErrorState()
            return
        }

        this.article = articleUi
        loadArticleUrl()
    }

    /**
     * Does nothing until a bind has stored an article, for example when the url was empty.
     */
    fun retryLoad() {
        if (article == null) {
            return
        }

        loadArticleUrl()
    }
}
