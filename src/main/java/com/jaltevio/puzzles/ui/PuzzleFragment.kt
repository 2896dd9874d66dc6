/*
 * Displays a puzzle grid framed by subscription header, banner, spacer and footer rows, acting as
 * both renderer and event source for a view model bound in onViewCreated. Adapter clicks are
 * collected from a flow and turned into PuzzleEvents pushed through a subject to observers
 * registered via events, except back clicks, which pop the navigation stack directly. render
 * switches the screen between loading, content and error, while onSideEffect turns each side
 * effect into navigation, a deep link, an external intent or a retry event. puzzlesAdapter is
 * created in onViewCreated, so click collection and recycler setup depend on that step running
 * first.
 */
package com.jaltevio.puzzles.ui

import adapter.PuzzleHeaderEvent
import adapter.PuzzlesAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.rx.internal.Subject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.util.SubscriptionTrigger
import common.BackPressHandler
import common.R as CommonR
import databinding.FragmentPuzzleTabBinding
import device.DeviceConfig
import extensions.hide
import extensions.resolve
import extensions.show
import extensions.viewBinding
import items.PuzzleHeaderState
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.Puzzle
import mviutils.ensureNeverFrozen
import navigation.DeepLinkEvent
import puzzles.R
import app.domain.repository.UserRepository
import screen.ActivityHandler

@OptIn(InternalMviKotlinApi::class)
internal class PuzzleFragment : BasePuzzleFragment(R.layout.fragment_puzzle_tab), ViewRenderer<PuzzleUiModel>, ViewEvents<PuzzleEvent> {
    /**
     * Assigned in onViewCreated; being lateinit, any read before that throws instead of returning
     * null.
     */
    private lateinit var puzzlesAdapter: PuzzlesAdapter

    /**
     * Holds the back-press registration made through setupBackPress.
     */
    private val lifecycleHelper = BackPressHandler()

    init {
        // Runs during construction, after lifecycleHelper is initialised and before the binding,
        // viewModel and subject properties declared below.
        ensureNeverFrozen()
    }

    private val binding by viewBinding(this, FragmentPuzzleTabBinding::bind)
    private val viewModel: PuzzleViewModel by viewModels()
    /**
     * Events sent before an observer subscribes through events are not delivered to that observer.
     */
    private val eventSubject: Subject<PuzzleEvent> = PublishSubject<PuzzleEvent>()

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var deviceConfig: DeviceConfig

    private fun collectClickListeners() {
        // Scoped to the view lifecycle, so collection is cancelled when the view is destroyed;
        // collect suspends until then.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                puzzlesAdapter.clicks
                    .collect { event ->
                        handleClickEvent(event)
                    }
            }
        }
    }

    /**
     * Two puzzles yield six items: subscription state, banner, spacer, the two puzzle items in
     * input order, then footer; an empty list still yields the four fixed rows.
     */
    private fun buildItems(
        puzzles: List<Puzzle>,
        hasActiveSubscription: Boolean
    ) = ArrayList<PuzzleHeaderState>().apply {
        // The same subscription flag is also copied into every puzzle item below.
        add(PuzzleHeaderState.SubscribedState(hasActiveSubscription))
        add(PuzzleHeaderState.BannerHeader)
        add(PuzzleHeaderState.Spacer)

        puzzles.forEach {
            val list = this
            list.add(
                PuzzleHeaderState.PuzzleItem(
                    title = it.title,
                    subTitle = it.subTitle,
                    id = it.id,
                    imageUrl = it.imageUrl,
                    isSubscribed = hasActiveSubscription,
                    isAvailable = it.isAvailable,
                    isFree = it.isFree,
                )
            )
        }

        add(PuzzleHeaderState.Footer)
    }

    private fun emitEvent(event: PuzzleEvent) {
        eventSubject.onNext(event)
    }

    /**
     * Back is handled here directly; every other click becomes a PuzzleEvent, and any
     * resulting navigation comes back through onSideEffect.
     */
    private fun handleClickEvent(clickEvent: PuzzleHeaderEvent) {
        when (clickEvent) {
            is PuzzleHeaderEvent.CrosswordsEvent -> {
                emitEvent(PuzzleEvent.CrosswordsClicked(clickEvent.value))
            }

            is PuzzleHeaderEvent.ManageEvent -> {
                emitEvent(PuzzleEvent.ManageClicked)
            }

            is PuzzleHeaderEvent.OpenItemEvent -> {
                emitEvent(PuzzleEvent.ItemClicked(clickEvent.item))
            }

            is PuzzleHeaderEvent.BackEvent -> {
                navigateBack()
            }
        }
    }

    private fun navigateBack() {
        findNavController().popBackStack()
    }

    /**
     * A null URI does nothing; if no app can handle the VIEW intent, the exception goes to
     * ks.a_2.a.c rather than propagating.
     */
    private fun openManagementUri(managementUri: Uri?) {
        if (managementUri != null) {
            try {
                startActivity(Intent("android.intent.action.VIEW", managementUri))
            } catch (ex: ActivityNotFoundException) {
                ks.a_2.a.c(ex)
            }
        }
    }

    private fun openItem(item: PuzzleHeaderState.PuzzleItem) {
        // Only the item's image URL and id are passed to the destination.
        navigate(DeepLinks.puzzle(item.imageUrl, item.id))
    }

    private fun openSubscription(trigger: SubscriptionTrigger) {
        dispatchDeepLink(DeepLinkEvent.Subscription(trigger))
    }

    /**
     * Retry re-sends ScreenShown, the same event emitted when a Loading model is rendered.
     */
    private fun requestRetry() {
        emitEvent(PuzzleEvent.ScreenShown)
    }

    private fun setupRecycler(
        context: Context,
        puzzles: List<PuzzleHeaderState>,
    ) {
        // Column count comes from an integer resource picked by device type.
        val spanSize = if (deviceConfig.isTablet()) {
            context.resources.getInteger(CommonR.integer.content_tablet_span_size)
        } else {
            context.resources.getInteger(CommonR.integer.content_phone_span_size)
        }
        val layoutManager = GridLayoutManager(context, spanSize)
        binding.rvPuzzle.apply {
            this.layoutManager = layoutManager
            adapter = puzzlesAdapter
        }

        // Span type 1 takes a single column, every other type fills the whole row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With spanSize 3, each type 1 item takes one of three columns so three cards
                // share a row, while header, banner, spacer and footer rows take all three.
                return when (puzzlesAdapter.getSpanType(position)) {
                    1 -> 1
                    2 -> spanSize
                    else -> spanSize
                }
            }
        }

        // Items are submitted after the layout manager and span lookup are in place; every Content
        // render builds a new layout manager and resubmits the full list.
        puzzlesAdapter.submitItems(puzzles)
    }

    private fun setupActivityHandler() {
        // The hosting activity is passed both as the target and inside the Callback mode.
        ActivityHandler.configure(requireActivity(), ActivityHandler.Mode.Callback(requireActivity()))
    }

    /**
     * Content uses the colorPrimaryOnly background and hides the error view; showError switches
     * the background to colorPrimaryContainer.
     */
    private fun showContent(puzzles: List<Puzzle>, hasActiveSubscription: Boolean) {
        val context = requireContext()
        binding.background.apply {
            setBackgroundColor(context.resolve(CommonR.color.colorPrimaryOnly))
            backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), CommonR.color.colorPrimaryOnly)
        }
        binding.gevPuzzle.hide()
        binding.rvPuzzle.show()

        // Shadows the parameter: from here on puzzles is the adapter row list, not the domain
        // list.
        val puzzles = buildItems(puzzles, hasActiveSubscription)
        setupRecycler(requireContext(), puzzles)
        binding.rvPuzzle.show()
    }

    private fun showError() {
        binding.gevPuzzle.apply {
            setStyle(0)
            show()
        }

        binding.background.apply {
            setBackgroundColor(requireContext().resolve(CommonR.color.colorPrimaryContainer))
            backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), CommonR.color.colorPrimaryContainer)
        }
    }

    private fun openSso(eventOrigin: SsoEventOrigin) {
        dispatchDeepLink(DeepLinkEvent.Sso(eventOrigin))
    }

    fun setupBackPress(fragmentActivity: FragmentActivity?, lifecycle: Lifecycle, onBackPressed: () -> Unit) {
        lifecycleHelper.setupBackPress(fragmentActivity, lifecycle, onBackPressed)
    }

    /**
     * Loading changes no views; it emits ScreenShown so the view model starts loading, and Content
     * and Error then update the views.
     */
    override fun render(uiModel: PuzzleUiModel) {
        when (uiModel) {
            is PuzzleUiModel.Loading -> emitEvent(PuzzleEvent.ScreenShown)
            is PuzzleUiModel.Content -> showContent(uiModel.puzzles, uiModel.hasActiveSubscription)
            is PuzzleUiModel.Error -> showError()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bind the viewModel
        viewModel.observe(this, viewLifecycleOwner.essentyLifecycle())
        // Must be created before collectClickListeners, which reads its clicks flow.
        puzzlesAdapter = PuzzlesAdapter(userRepository)

        setupActivityHandler()
        collectClickListeners()

        // Registered against the fragment lifecycle rather than the view lifecycle; system back
        // leads to the same popBackStack as the header back item.
        setupBackPress(activity, lifecycle) {
            navigateBack()
        }
    }

    /**
     * Maps each side effect to exactly one action; the Sso branch reads nothing from the effect
     * and always uses origin Puzzle with trigger Puzzles.
     */
    fun onSideEffect(sideEffect: PuzzleSideEffect) {
        when (sideEffect) {
            is PuzzleSideEffect.ManagementUri -> {
                openManagementUri(sideEffect.uri)
            }

            is PuzzleSideEffect.Subscription -> {
                openSubscription(sideEffect.trigger)
            }

            is PuzzleSideEffect.Item -> {
                openItem(sideEffect.item)
            }

            is PuzzleSideEffect.RequestRetry -> {
                requestRetry()
            }

            is PuzzleSideEffect.Sso -> {
                openSso(SsoEventOrigin.Puzzle(Trigger.Puzzles))
            }
        }
    }

    /**
     * Observers registered here receive every PuzzleEvent sent through emitEvent.
     */
    override fun events(observer: Observer<PuzzleEvent>): Disposable = eventSubject.subscribe(observer)
}
