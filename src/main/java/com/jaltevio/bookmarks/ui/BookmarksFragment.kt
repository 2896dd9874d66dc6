/*
 * Shows the user's bookmarked articles as a grid of teasers, driven by an MVI store model:
 * `viewModel.bind` connects this fragment both as the renderer of `BookmarksContract.Model` and as
 * the source of `BookmarksEvent`. All user input leaves through `eventSubject`. That covers
 * options menu actions, the delete button, the login button, the undo snackbar and teaser clicks,
 * which the adapter is given `clicksSubject` for and a lifecycle-bound collector forwards. Each
 * incoming model switches between the teaser list and two lazily inflated empty views, while side
 * effects open articles, comments or links through the host activity. Local edit-mode and
 * selection state lives in `editMode` and `selectedIds`, and the delete button sends the collected
 * ids.
 */
@file:OptIn(InternalMviKotlinApi::class)

package com.jaltevio.bookmarks.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint
import com.jaltevio.bookmarks.BookmarksOptionsMenuDelegate
import com.jaltevio.bookmarks.BookmarksTeaserAdapterDelegate
import com.jaltevio.bookmarks.R
import com.jaltevio.bookmarks.databinding.FragmentBookmarksBinding
import com.jaltevio.bookmarks.databinding.FragmentBookmarksLoggedEmptyBinding
import com.jaltevio.bookmarks.databinding.FragmentBookmarksNotLoggedEmptyBinding
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.navigation.feature.MainNavigatable
import com.jaltevio.sharedui.utils.SnackbarUtils
import config.FlavorConfig
import imageratio.ImageRatioResolver
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import logging.ErrorLogger
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject as Relay
import mviutils.ensureNeverFrozen
import com.arkivanov.mvikotlin.core.view.ViewRenderer as StateRenderer
import com.arkivanov.mvikotlin.core.view.ViewEvents
import config.RemoteConfig
import ra.SsoRepository
import bookmarksstore.BookmarksContract
import teaser.TeaserAdapterClick
import teaser.TeaserListItem
import teaseradapter.TeaserAdapterConfig
import teaseradapter.TeaserAdapterDelegate
import teaseradapter.TeaserListAdapter
import timeformat.TimeFormatter
import viewutils.ViewStubHelper
import fragmentutils.isUnavailable as isFinishing
import delegates.viewBinding

/**
 * Implements both the renderer and the events side, so one instance can be bound to the view
 * model. The layout is passed to the generated Hilt base constructor, so `onViewCreated` receives
 * a view already inflated from `fragment_bookmarks`.
 */
@AndroidEntryPoint(BaseFragment::class)
class BookmarksFragment :
    Hilt_BookmarksFragment(R.layout.fragment_bookmarks),
    StateRenderer<BookmarksContract.Model>,
    ViewEvents<BookmarksEvent> {
    /**
     * Stay null until the matching `ViewStub` inflates; the inflate listeners set in
     * `onViewCreated` fill them in.
     */
    private var loggedEmptyBinding: FragmentBookmarksLoggedEmptyBinding? = null
    private var notLoggedEmptyBinding: FragmentBookmarksNotLoggedEmptyBinding? = null
    /**
     * Assigned in `setupTeasersList` before `viewModel.bind`, because `render` and the grid's span
     * lookup both read these `lateinit` fields.
     */
    private lateinit var teaserListAdapter: TeaserListAdapter
    private lateinit var teaserAdapterDelegate: TeaserAdapterDelegate
    /**
     * Created in `onCreate` so it already exists when `onViewCreated` attaches it to the toolbar.
     */
    private lateinit var optionsMenuDelegate: OptionsMenuDelegate
    /**
     * Flipped on each `onEditModeClicked` call, whether it comes from the menu item or from the
     * `ExitEditMode` side effect.
     */
    private var editMode = false
    /**
     * Holds ids toggled by `Loaded` models that carry a `selectedId`. The delete button sends this
     * list in `DeleteAction`, and leaving edit mode clears it.
     */
    private val selectedIds = mutableListOf<String>()

    /**
     * Hilt fills these fields during attach, before `onCreate`, so `setupTeasersList` can read the
     * configs and resolver.
     */
    @Inject
    lateinit var ssoRepository: SsoRepository

    @Inject
    lateinit var flavorConfig: FlavorConfig

    @Inject
    lateinit var remoteConfig: RemoteConfig

    @Inject
    lateinit var timeFormatter: TimeFormatter

    @Inject
    lateinit var imageRatioResolver: ImageRatioResolver

    /**
     * Click stream handed to `TeaserListAdapter`. As a `PublishSubject` it emits only to current
     * subscribers, which here is the collector in `setupTeasersList`.
     */
    private val clicksSubject = PublishSubject.create<TeaserAdapterClick>()

    init {
        ensureNeverFrozen()
    }

    /**
     * Relay written by `sendEvent`. As a publish subject it delivers an event only to observers
     * already subscribed through `events` when the event is sent.
     */
    private val eventSubject = Relay<BookmarksEvent>()

    private val binding by viewBinding(FragmentBookmarksBinding::bind)
    /**
     * Scoped to this fragment through the `viewModels` delegate, so it survives configuration
     * changes while the view and binding are recreated.
     */
    private val viewModel by viewModels<BookmarksViewModel>()

    /**
     * Lazy because `resources` needs an attached context; read first by `createLayoutManager` and
     * later by the adapter config.
     */
    private val teaserSpanCount by lazy { resources.getInteger(R.integer.teaser_list_span_count) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        optionsMenuDelegate = BookmarksOptionsMenuDelegate()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Set before anything can show a stub, so each binding is captured the first time its stub
        // inflates.
        binding.stubBookmarksEmptyLogged.setOnInflateListener { _, inflated ->
            loggedEmptyBinding = FragmentBookmarksLoggedEmptyBinding.bind(inflated)
        }
        binding.stubBookmarksEmptyNotLogged.setOnInflateListener { _, inflated ->
            notLoggedEmptyBinding = FragmentBookmarksNotLoggedEmptyBinding.bind(inflated)
        }

        // Must run before `bind`: a `Loaded` model rendered right away calls `submitTeasers`,
        // which needs `teaserListAdapter`.
        setupTeasersList()
        // Binding to the view's lifecycle rather than the fragment's ties rendering and event
        // delivery to this view instance.
        viewModel.bind(this, viewLifecycleOwner.essentyLifecycle())

        optionsMenuDelegate.attach(binding.tlbBookmarks.root, requireActivity())
        // Sends the current contents of `selectedIds` each time the delete button is tapped.
        optionsMenuDelegate.setupDelete(requireContext(), binding.fabBookmarksDelete) {
            sendEvent(BookmarksEvent.DeleteAction(selectedIds))
        }
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        optionsMenuDelegate.inflate(menu, inflater)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The delegate runs the lambda only for the item it recognises; the result of `super` is
        // returned either way.
        optionsMenuDelegate.handle(item) { onEditModeClicked() }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        optionsMenuDelegate.register(this)
        // Sent on every start, so returning to this screen sends `Start` again.
        sendEvent(BookmarksEvent.Start)
    }

    /**
     * Only the `Loading` model shows the indicator; every other model hides it before the `when`
     * below applies its own view changes.
     */
    override fun render(model: BookmarksContract.Model) {
        binding.loadingIndicator.visibility =
            ViewStubHelper.toVisibility(model is BookmarksContract.Model.Loading)

        // `Loading` and any model not listed fall to `else`, so they change nothing but the
        // indicator.
        when (model) {
            is BookmarksContract.Model.DeleteVisible -> setDeleteButtonVisible(model.visible)

            BookmarksContract.Model.LoggedOut -> showLoggedOutState()

            BookmarksContract.Model.Empty -> showEmptyStateLogged()

            is BookmarksContract.Model.Error -> showErrorSnackbar(model.error.localizedMessage ?: getString(R.string.error_unknown_title))

            is BookmarksContract.Model.Loaded -> {
                // A `Loaded` with an empty `selectedId` replaces the shown list; a non-empty one
                // only toggles that id in `selectedIds` and leaves the items as they are.
                if (model.selectedId.isEmpty()) {
                    showBookmarks(model.items)
                } else {
                    toggleSelection(model.selectedId)
                }
            }

            else -> {}
        }
    }

    /**
     * Each observer is subscribed to `eventSubject`, so every event from `sendEvent` reaches all
     * current subscribers.
     */
    override fun events(observer: Observer<BookmarksEvent>) = eventSubject.subscribe(observer)

    fun sendEvent(event: BookmarksEvent) {
        eventSubject.onNext(event)
    }

    /**
     * Positions are resolved against the adapter's current list. The host activity must implement
     * `MainNavigatable`, or the cast throws `ClassCastException`.
     */
    fun handleSideEffect(sideEffect: BookmarksContract.SideEffect) {
        when (sideEffect) {
            is BookmarksContract.SideEffect.OpenArticle -> {
                // Throws `IllegalArgumentException` when the item at this position is not an
                // article.
                val article = getArticleAt(sideEffect.position)
                (activity as MainNavigatable).openArticle(article)
            }
            is BookmarksContract.SideEffect.OpenComments -> {
                val article = getArticleAt(sideEffect.position)
                (activity as MainNavigatable).openComments(article.url)
            }
            is BookmarksContract.SideEffect.OpenLink -> (activity as MainNavigatable).openLink(sideEffect.url, sideEffect.title)
            BookmarksContract.SideEffect.ShowUndo -> showUndoSnackbar()
            // Goes through the same toggle as the menu item, sending `EditModeOff` and clearing
            // `selectedIds` when `editMode` was true.
            BookmarksContract.SideEffect.ExitEditMode -> onEditModeClicked()
        }
    }

    /**
     * Hides the list and the logged-in empty view so that only the login prompt remains, and
     * removes the menu.
     */
    private fun showLoggedOutState() {
        hideTeasersList()
        hideLoggedEmptyList()
        showEmptyNotLoggedView()
        optionsMenuDelegate.hide()
    }

    private fun showEmptyStateLogged() {
        hideTeasersList()
        hideNotLoggedEmptyList()
        showLoggedEmptyList()
        // Clears the adapter too, so teasers from an earlier `Loaded` model are not shown again
        // when the list becomes visible.
        submitTeasers(emptyList())
        optionsMenuDelegate.hide()
    }

    private fun showUndoSnackbar() {
        // Skips the snackbar when the activity is gone or finishing; otherwise the host activity
        // must implement `SnackBarContainer`, and tapping undo sends `Undo`.
        if (isFinishing(activity)) return
        (activity as SnackbarUtils.SnackBarContainer).showUndo(
            getString(R.string.bookmarks_removed),
            getString(R.string.bookmarks_undo),
        ) { sendEvent(BookmarksEvent.Undo) }
    }

    private fun showBookmarks(items: List<TeaserListItem>) {
        // Restores the menu that the empty and logged-out states hide.
        optionsMenuDelegate.show()
        hideLoggedEmptyList()
        hideNotLoggedEmptyList()
        showTeasersList()
        submitTeasers(items)
    }

    private fun submitTeasers(items: List<TeaserListItem>) {
        teaserListAdapter.submitList(items)
    }

    private fun showLoggedEmptyList() {
        ViewStubHelper.show(
            parentView = binding.bookmarksListRoot,
            viewStub = binding.stubBookmarksEmptyLogged,
            viewIdRes = R.id.bookmarks_empty_list_logged,
        )
    }

    private fun hideLoggedEmptyList() {
        ViewStubHelper.hide(
            parentView = binding.bookmarksListRoot,
            viewStub = binding.stubBookmarksEmptyLogged,
            viewIdRes = R.id.bookmarks_empty_list_logged,
        )
    }

    private fun hideNotLoggedEmptyList() {
        ViewStubHelper.hide(
            parentView = binding.bookmarksListRoot,
            viewStub = binding.stubBookmarksEmptyNotLogged,
            viewIdRes = R.id.bookmarks_empty_list_not_logged,
        )
    }

    private fun showEmptyNotLoggedView() {
        ViewStubHelper.show(
            parentView = binding.bookmarksListRoot,
            viewStub = binding.stubBookmarksEmptyNotLogged,
            viewIdRes = R.id.bookmarks_empty_list_not_logged,
        )
        // The safe call makes this a no-op if the not-logged stub has not inflated and bound yet.
        // Each render sets the one listener again, so a tap sends one LoginAction.
        notLoggedEmptyBinding?.button?.setOnClickListener {
            sendEvent(BookmarksEvent.LoginAction)
        }
    }

    private fun showTeasersList() {
        binding.teaserList.visibility = View.VISIBLE
    }

    private fun hideTeasersList() {
        // `GONE` frees the list's space so the empty views can fill it.
        binding.teaserList.visibility = View.GONE
    }

    private fun showErrorSnackbar(errorMsg: String) {
        // Uses the same guard and host contract as the undo snackbar.
        if (isFinishing(activity)) return
        (activity as SnackbarUtils.SnackBarContainer).showMessage(errorMsg)
    }

    /**
     * Toggles edit mode. The first call moves `false` to `true` and sends `EditModeAction`; the
     * next moves `true` to `false`, sends `EditModeOff` and clears `selectedIds`.
     */
    private fun onEditModeClicked() {
        ErrorLogger.log("onEditModeClicked")
        editMode = !editMode
        if (editMode) sendEvent(BookmarksEvent.EditModeAction) else {
            sendEvent(BookmarksEvent.EditModeOff)
            selectedIds.clear()
        }
    }

    private fun toggleSelection(selectedId: String) {
        // Adds an id that is missing and removes one that is present, so ids stay unique:
        // selecting "a" twice leaves it unselected.
        if (selectedIds.contains(selectedId)) selectedIds.remove(selectedId) else selectedIds.add(selectedId)
        println()
    }

    private fun setDeleteButtonVisible(visible: Boolean) {
        // The floating delete button and the delegate's menu state are always set together.
        binding.fabBookmarksDelete.visibility = if (visible) View.VISIBLE else View.GONE
        optionsMenuDelegate.setVisible(visible)
    }

    @SuppressLint("UnsafeRepeatOnLifecycleDetector")
    private fun setupTeasersList() {
        // Requires an attached activity; the span lookup created here only reads
        // `teaserAdapterDelegate` at layout time, after the assignment below.
        val layoutManager = createLayoutManager(activity as Activity)
        binding.teaserList.layoutManager = layoutManager

        val config = createTeaserAdapterConfig()
        // The `!!` throws if the flavor's placeholder drawable cannot be loaded.
        val placeholderDrawable = AppCompatResources.getDrawable(requireContext(), flavorConfig.placeholderRes)!!
        // The remote flag is read once here, so a later change applies only when the view is set
        // up again.
        val enableTagTappableTeasers = remoteConfig.isEnabled("enable_tap_tag_teasers")

        val delegate = BookmarksTeaserAdapterDelegate(config, imageRatioResolver, placeholderDrawable, enableTagTappableTeasers)
        // Kept in a field so the grid's span lookup can ask it for each item's width.
        teaserAdapterDelegate = delegate
        teaserListAdapter = TeaserListAdapter(delegate, clicksSubject)
        binding.teaserList.adapter = teaserListAdapter

        // Clicks are collected only while the fragment is RESUMED. The collection is cancelled
        // below that state and restarted on the next resume, and ends with this view.
        // PublishSubject does not replay, so clicks emitted meanwhile are dropped.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                clicksSubject
                    .filter(::checkValidClick)
                    .asFlow()
                    .collect {
                        // `Tap`, `Tag` and `Comment` become store events carrying the teaser id,
                        // while `Select` is handed to the menu delegate together with
                        // `eventSubject`.
                        when (it) {
                            is TeaserAdapterClick.Tap -> sendEvent(BookmarksEvent.Tap(it.id))
                            is TeaserAdapterClick.Tag -> sendEvent(BookmarksEvent.Tag(it.id))
                            is TeaserAdapterClick.Comment -> sendEvent(BookmarksEvent.Comment(it.id))
                            is TeaserAdapterClick.Select -> optionsMenuDelegate.selectItem(eventSubject, it.id)
                        }
                    }
            }
        }
    }

    private fun createLayoutManager(activity: Activity): RecyclerView.LayoutManager {
        val lm = GridLayoutManager(activity, teaserSpanCount)
        // Each item's width comes from the adapter delegate; with a span count of 4, an item of
        // span size 4 fills a row and one of size 2 takes half.
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return teaserAdapterDelegate.getSpanSize(teaserListAdapter.itemAt(position))
            }
        }
        return lm
    }

    /**
     * Accepts a click only while the fragment is visible and its activity exists and is not
     * finishing; a null activity gives `false`.
     */
    private fun checkValidClick(click: TeaserAdapterClick) = isVisible && activity?.isFinishing == false

    private fun createTeaserAdapterConfig(): TeaserAdapterConfig =
        object : TeaserAdapterConfig {
            // Read once when the config is created, so these values stay fixed for this view.
            private val isTabletDevice = resources.getBoolean(R.bool.is_tablet)
            private val teaserListSpanSizeLargeTeaser = resources.getInteger(R.integer.teaser_list_span_size_large_teaser)
            private val teaserListSpanSizeSmallTeaser = resources.getInteger(R.integer.teaser_list_span_size_small_teaser)

            override fun spanCount() = teaserSpanCount

            override fun largeTeaserSpanSize() = teaserListSpanSizeLargeTeaser

            override fun smallTeaserSpanSize() = teaserListSpanSizeSmallTeaser

            override fun isTablet() = isTabletDevice

            // Asks the menu delegate, not the fragment's own `editMode` field.
            override fun isEditMode() = optionsMenuDelegate.isEditMode()

            // Comments appear only when the flavor supports them and the remote flag is enabled.
            override fun isCommentsEnabled() = flavorConfig.supportsComments() && remoteConfig.isEnabled("enable_teaser_comments")

            // Returns a lambda that reads the current orientation each time it is called, instead
            // of a value fixed at creation.
            override fun isLandscape(): () -> Boolean = { resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE }

            override fun timeFormat(): (Long) -> String = { timestamp -> timeFormatter.format(timestamp) }
        }

    /**
     * Casts the adapter item to an article, throwing `IllegalArgumentException` with the position
     * for any other item type.
     */
    private fun getArticleAt(position: Int): ArticleUi =
        (
            teaserListAdapter.itemAt(position) as? TeaserListItem.Article
                ?: throw IllegalArgumentException("Position $position is not an article")
        ).article

    companion object
}
