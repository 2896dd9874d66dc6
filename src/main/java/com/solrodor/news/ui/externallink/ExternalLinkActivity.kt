/*
 * Shows one external web page in a WebView, with a toolbar and back navigation. createIntent
 * stores the URL as an extra; onCreate binds the views, styles the toolbar, loads the URL from
 * that extra and attaches the WebView clients. The progress bar is hidden when the client reports
 * that a page has finished.
 */
package com.solrodor.news.ui.externallink

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import butterknife.BindView
import butterknife.ButterKnife
import com.tmg.footballlondon.R

class ExternalLinkActivity : FeedbackBaseActivity() {

    @BindView(R.id.fragment_article_detail_external_WebView)
    @JvmField
    var externalLinkWebView: WebView? = null

    @BindView(R.id.article_detail_external_loading_ProgressBar)
    @JvmField
    var loadingProgressBar: ProgressBar? = null

    @BindView(R.id.activity_article_detail_Toolbar)
    @JvmField
    var toolbar: Toolbar? = null

    /**
     * Hides the loading indicator each time a page load finishes, including later navigations
     * inside the WebView.
     */
    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            loadingProgressBar!!.visibility = View.GONE
        }
    }

    /**
     * Enables JavaScript, DOM storage and form saving before loading; url is asserted non-null.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun loadExternalUrl(url: String?) {
        val webSettings = externalLinkWebView!!.settings
        externalLinkWebView!!.setNetworkAvailable(true)
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.saveFormData = true
        externalLinkWebView!!.loadUrl(url!!)
    }

    /**
     * Clears title and logo, so the toolbar shows only the back arrow on the dark surface colour.
     */
    private fun configureToolbar() {
        toolbar?.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar?.setBackgroundColor(
            ResourcesCompat.getColor(resources, R.color.colorSurfaceDark, theme))
        toolbar?.title = ""
        toolbar?.logo = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_external_link)
        ButterKnife.bind(this)
        configureToolbar()
        // Styled before it becomes the action bar; its navigation icon clicks arrive as
        // android.R.id.home.
        setSupportActionBar(toolbar)

        // Nothing is loaded when the intent has no extras.
        intent.extras?.let {
            loadExternalUrl(it.getString(EXTERNAL_ARTICLE_URL))
        }
        externalLinkWebView!!.let {
            it.webChromeClient = WebChromeClient()
            it.webViewClient = webViewClient

        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_external_link, menu)
        return true
    }

    /**
     * The home item acts as back; other items fall through to default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTERNAL_ARTICLE_URL = "EXTERNAL_ARTICLE_URL"

        /**
         * The URL is read back in onCreate under EXTERNAL_ARTICLE_URL.
         */
        fun createIntent(externalUrl: String?, context: Context?) = Intent(context, ExternalLinkActivity::class.java).apply {
            putExtra(EXTERNAL_ARTICLE_URL, externalUrl)
        }
    }
}
