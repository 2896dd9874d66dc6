/*
 * Screen that lists database health rows and offers refresh, clean and share actions. Clicks
 * become DbHealthEvent values pushed into a subject, which the view model's binding reads through
 * events() and turns into store intents. Store states come back through render, and labels come
 * back through handleSideEffect. A loaded list replaces the adapter's rows and shows a toast. An
 * empty list only shows a failure toast, so the previous rows stay visible.
 */
package com.jaltevio.myaccount.ui.devoptions.dbhealth

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.databinding.FragmentDbHealthBinding
import common.ToolbarHelper
import database.DbHealthRow
import email.sendEmail
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.Subject
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import delegates.viewBinding
import core.R as CoreR

@OptIn(InternalMviKotlinApi::class)
class DbHealthFragment :
    DbHealthFragmentBase(R.layout.fragment_db_health),
    ViewRenderer<DbHealthStore.State>,
    ViewEvents<DbHealthFragment.DbHealthEvent> {

    private val toolbarHelper = ToolbarHelper()

    /**
     * Created on first use in setupRecyclerView and kept by the fragment, so a recreated view
     * reuses the same adapter and its rows.
     */
    private val adapter by lazy { DbHealthAdapter() }

    private val binding by viewBinding(this, FragmentDbHealthBinding::bind)
    private val viewModel: DbHealthViewModel by viewModels()

    // UI events picked up by the store binding through events()
    private val eventSubject: Subject<DbHealthEvent> = PublishSubject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the view lifecycle, so the store binding lasts from view creation to view
        // destruction and is rebuilt for each new view.
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
        setupRecyclerView()
        bindClickListeners()
        setupToolbar(
            activity,
            lifecycle,
            binding.toolbarLayout.toolbar,
            getString(R.string.developer_options_db_health_title),
        ) { findNavController().popBackStack() }
    }

    fun setupToolbar(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        toolbar: Toolbar,
        toolbarTitle: String,
        onBackPressed: () -> Unit,
    ) {
        toolbarHelper.setup(fragmentActivity, lifecycle, toolbar, toolbarTitle, onBackPressed)
    }

    /**
     * A PublishSubject delivers only to subscribers present at the time, so events sent while no
     * binding is subscribed are lost.
     */
    fun dispatch(event: DbHealthEvent) {
        eventSubject.onNext(event)
    }

    /**
     * Subscribed to by the view model's binding, which maps each event to a store intent.
     */
    override fun events(observer: Observer<DbHealthEvent>): Disposable = eventSubject.subscribe(observer)

    private fun setupRecyclerView() {
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = this@DbHealthFragment.adapter
        }
    }

    override fun onDestroyView() {
        // The adapter outlives the view: detaching it drops the list's observer of it.
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    private fun bindClickListeners() {
        binding.refreshButton.setOnClickListener { dispatch(DbHealthEvent.RefreshClicked) }
        binding.cleanDbButton.setOnClickListener { dispatch(DbHealthEvent.CleanDbClicked) }
        // Captures the rows the adapter holds at click time, which is an empty list if nothing has
        // been loaded yet.
        binding.shareButton.setOnClickListener { dispatch(DbHealthEvent.ShareClicked(adapter.rows)) }
    }

    /**
     * Initial draws nothing and leaves the list as it was.
     */
    override fun render(model: DbHealthStore.State) = when (model) {
        DbHealthStore.State.Initial -> Unit
        is DbHealthStore.State.Loaded -> renderRows(model.rows)
    }

    private fun renderRows(items: List<DbHealthRow>) {
        // An empty result is treated as a failed refresh, so the adapter and its rows are left
        // untouched.
        if (items.isEmpty()) {
            Toast.makeText(
                requireActivity(),
                requireActivity().getString(R.string.developer_options_db_health_could_not_refresh),
                Toast.LENGTH_SHORT,
            )
                .show()
            return
        }

        adapter.apply {
            rows = items
            // Redraws every row, because the whole list is replaced without computing a
            // difference.
            notifyDataSetChanged()
        }

        Toast.makeText(
            requireActivity(),
            requireActivity().getString(R.string.developer_options_db_health_refreshed),
            Toast.LENGTH_SHORT,
        ).show()
    }

    /**
     * ShareDbHealth is the only label handled, and it opens an email with the prepared content.
     */
    fun handleSideEffect(sideEffect: DbHealthStore.Label) = when (sideEffect) {
        is DbHealthStore.Label.ShareDbHealth -> with(sideEffect) {
            shareDbHealth(emailContent, feedbackEmailAddress)
        }
    }

    private fun shareDbHealth(emailContent: String, feedbackEmailAddress: String) {
        // If the app name is "App", the subject becomes "App - DB Health".
        val subject = requireActivity().resources.getString(CoreR.string.app_name).plus(" - DB Health")
        sendEmail(requireActivity(), subject, emailContent, feedbackEmailAddress)
    }

    sealed class DbHealthEvent {
        data object RefreshClicked : DbHealthEvent()
        data object CleanDbClicked : DbHealthEvent()
        data class ShareClicked(val dbHealthRows: List<DbHealthRow>) : DbHealthEvent()
    }
}
