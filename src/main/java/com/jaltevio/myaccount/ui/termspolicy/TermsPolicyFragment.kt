/*
 * Shows the terms or privacy page in a WebView and reports what happens to it as events to a
 * store, which the view model connects in onViewCreated. States arrive through render and side
 * effects through handleSideEffect, while events carries Load, Error, Loaded and Retry back out. A
 * RequestPolicy state asks for the page type from the launch intent, and a Content state sets the
 * title and loads the URL. WebView callbacks report the outcome. The hasError flag decides whether
 * ShowContent changes the screen and whether a refresh sends Retry.
 */
package com.jaltevio.myaccount.ui.termspolicy

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.viewModels
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.databinding.FragmentTermsPolicyBinding
import com.jaltevio.sharedui.view.GeneralErrorView
import com.jaltevio.sharedui.view.StateLayout
import delegates.ViewBindingDelegates
import network.NetworkChecker
import base.BaseFragment
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.rx.internal.Subject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import dagger.hilt.android.AndroidEntryPoint
import toolbar.ToolbarUtils

@OptIn(InternalMviKotlinApi::class)
@AndroidEntryPoint(BaseFragment::class)
class TermsPolicyFragment :
    Hilt_TermsPolicyFragment(R.layout.fragment_terms_policy),
    GeneralErrorView.OnRefreshListener,
    ViewRenderer<TermsPolicyStore.State>,
    ViewEvents<TermsPolicyEvent> {

    /**
     * Every observer subscribes to the same PublishSubject, so any event sent before subscribing
     * is not replayed.
     */
    override fun events(observer: Observer<TermsPolicyEvent>): Disposable = events.subscribe(observer)

    private val binding by ViewBindingDelegates.viewBinding(this, FragmentTermsPolicyBinding::bind)

    private val viewModel by viewModels<TermsPolicyViewModel>()
    private val events: Subject<TermsPolicyEvent> = PublishSubject()
    /**
     * Set by LoadFailed and cleared by Reload.
     */
    private var hasError = false
    /**
     * Assigned in onViewCreated, and render reads it on RequestPolicy, so that state must not
     * arrive before the assignment.
     */
    private lateinit var policyType: PolicyType

    fun sendEvent(event: TermsPolicyEvent) = events.onNext(event)

    override fun render(model: TermsPolicyStore.State) = when (model) {
        TermsPolicyStore.State.Idle -> Unit
        // The store receives the type, so it chooses which page's URL and title come back in
        // Content.
        TermsPolicyStore.State.RequestPolicy -> sendEvent(TermsPolicyEvent.Load(policyType))
        is TermsPolicyStore.State.Content -> {
            setTitle(model.titleRes)
            setupWebView(model.url)
            // onRefresh is wired only once a Content state arrives.
            binding.stateLayout.setOnRefreshListener(this)
        }
        else -> Unit
    }

    fun handleSideEffect(sideEffect: TermsPolicyStore.SideEffect) = when (sideEffect) {
        TermsPolicyStore.SideEffect.Reload -> reloadPage()
        TermsPolicyStore.SideEffect.LoadFailed -> onLoadFailed()
        TermsPolicyStore.SideEffect.ShowContent -> showContent()
        else -> Unit
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
        // The !! throws if the activity was started with no extras. If there are extras but no
        // "args_type", getInt yields 0, which means the first PolicyType.
        policyType = PolicyType.fromOrdinal(requireActivity().intent.extras!!.getInt("args_type"))
    }

    private fun onLoadFailed() {
        hasError = true
        showError()
    }

    private fun showContent() {
        // After a failed load, ShowContent is ignored until a retry reloads the page.
        if (hasError) return
        binding.webView.visibility = View.VISIBLE
        binding.stateLayout.setState(StateLayout.STATE_CONTENT)
    }

    /**
     * Clearing the flag first lets the ShowContent that follows the reload take effect.
     */
    private fun reloadPage() {
        hasError = false
        showLoading()
        binding.webView.reload()
    }

    private fun showError() {
        binding.webView.visibility = View.GONE
        binding.stateLayout.setState(-1)
        binding.errorView.visibility = View.VISIBLE
    }

    private fun showLoading() {
        binding.webView.visibility = View.VISIBLE
        binding.stateLayout.setState(-1)
        binding.errorView.visibility = View.GONE
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(url: String) {
        with(binding.webView) {
            webViewClient = WebViewClient()
            webChromeClient = WebChromeClient()
            // With this cache mode, a cached copy can load while offline, and onPageFinished below
            // still reports that as Error.
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            settings.javaScriptEnabled = true
            setOnLongClickListener { onWebViewLongClick(it) }
            isHapticFeedbackEnabled = false
            isLongClickable = false

            loadUrl(url)

            // This replaces the plain client right after loadUrl. Page callbacks arrive later, so
            // they reach this one.
            webViewClient = object : WebViewClient() {

                override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) {
                    // This older overload reports every failure, with no main-frame check.
                    sendEvent(TermsPolicyEvent.Error)
                }

                // This overload also fires for failed subresources, so only the main page's
                // failure reports Error.
                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    if (request.isForMainFrame) sendEvent(TermsPolicyEvent.Error)
                }

                // This also runs after a failed load, so a Loaded can follow an Error for the same
                // page when the device is online.
                override fun onPageFinished(view: WebView, url: String) {
                    // A page served without connectivity counts as a failed load
                    val status = if (!NetworkChecker(requireContext()).isConnected()) {
                        TermsPolicyEvent.Error
                    } else {
                        TermsPolicyEvent.Loaded
                    }
                    sendEvent(status)
                }
            }
        }
    }

    private fun setTitle(titleRes: Int) {
        // The host must be TermsPolicyActivity with its action bar already set, or the cast or the
        // !! throws.
        val supportActionBar = (activity as TermsPolicyActivity).supportActionBar!!
        ToolbarUtils.setTitle(
            supportActionBar,
            requireActivity().getString(titleRes)
        )
    }

    // Consumes long clicks so the page text cannot be selected
    private fun onWebViewLongClick(view: View): Boolean = true

    override fun onRefresh() {
        // Refresh does nothing unless the last load failed. Retry leaves it to the store whether
        // to reload.
        if (!hasError) return
        sendEvent(TermsPolicyEvent.Retry)
    }
}
