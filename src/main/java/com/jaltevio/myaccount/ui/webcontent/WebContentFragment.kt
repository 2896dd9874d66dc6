/*
 * Shows one web page of the app through an MVIKotlin binding that its view model sets up. The
 * fragment hands itself and its view's lifecycle to the view model and pushes user events through
 * a PublishSubject. It renders only Show states into the toolbar and the web view, and pops the
 * back stack on the back and close labels.
 */
package com.jaltevio.myaccount.ui.webcontent

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.databinding.FragmentWebContentBinding
import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentLabel
import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentState
import dagger.hilt.android.AndroidEntryPoint
import delegates.viewBinding

/**
 * One web page of the app ([WebContentFragmentArgs.webContentType]): its title in the toolbar and its
 * URL in the web view.
 */
@OptIn(InternalMviKotlinApi::class)
@AndroidEntryPoint(Fragment::class)
internal class WebContentFragment : Hilt_WebContentFragment(R.layout.fragment_web_content),
    ViewRenderer<WebContentState>,
    ViewEvents<ScreenEvent> {

    private val binding by viewBinding { FragmentWebContentBinding.bind(it) }

    private val viewModel by viewModels<WebContentViewModel>()

    private val events = PublishSubject<ScreenEvent>()

    /** The store's binding subscribes once the view is up: it is told at once which page to show. */
    override fun events(observer: Observer<ScreenEvent>): Disposable =
        events.subscribe(observer).also {
            // SetupScreen goes straight to the new observer, not through the subject, so each
            // subscriber gets it once, including a rebinding after the view is recreated. The type
            // comes from the navigation arguments.
            observer.onNext(ScreenEvent.SetupScreen(WebContentFragmentArgs.fromBundle(requireArguments()).webContentType))
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the view's lifecycle, so what the view model starts with it is tied to this view
        // rather than to the fragment.
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
        binding.toolbar.setNavigationOnClickListener { events.onNext(ScreenEvent.CloseScreen) }
    }

    override fun render(model: WebContentState) {
        // Other states leave the toolbar and the page as they are.
        if (model is WebContentState.Show) {
            binding.toolbar.title = getString(model.toolbarTitleId)
            binding.webView.loadUrl(model.url)
        }
    }

    fun handleLabel(label: WebContentLabel) {
        when (label) {
            WebContentLabel.NavigateBack, WebContentLabel.NavigateClose -> findNavController().popBackStack()
            // The page has no help button that would ask for it.
            WebContentLabel.NavigateHelp -> Unit
        }
    }
}
