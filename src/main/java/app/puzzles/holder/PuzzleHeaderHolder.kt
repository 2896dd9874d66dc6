/*
 * Binds a puzzle header row. The shared button reads Manage with a gear icon or Join with a plus
 * icon depending on subscription, and the back button shows only for guest users. Each bind
 * rebuilds a list of event flows, one per active button, made from debounced clicks mapped to a
 * fixed PuzzleHeaderEvent. getEvents hands out that live list for a caller to collect. bind
 * expects a SubscribedState and throws ClassCastException for any other state.
 */
package app.puzzles.holder

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.button.MaterialButton
import com.jaltevio.domain.util.SubscriptionTrigger
import app.domain.repository.UserRepository
import flowutil.FlowUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import puzzleevents.PuzzleHeaderEvent
import puzzlestate.PuzzleHeaderState
import puzzleui.PuzzleIds
import resources.DrawableRes2
import resources.StringRes2
import uiutil.ViewUtils
import viewevents.ViewClicks

class PuzzleHeaderHolder(
    private val userRepository: UserRepository,
    itemView: View
) : PuzzleBaseHolder(itemView) {
    /**
     * Each click emission, whatever its value, becomes one ManageEvent; the flow is cold, so
     * clicks are only listened for while it is being collected.
     */
    class ManageButtonFlow constructor(private val clicks: Flow<Unit>) : Flow<PuzzleHeaderEvent.ManageEvent> {

        class ManageButtonMapper<T>(private val collector: FlowCollector<PuzzleHeaderEvent.ManageEvent>) : FlowCollector<T> {
            override suspend fun emit(value: T) {
                collector.emit(PuzzleHeaderEvent.ManageEvent)
            }
        }

        override suspend fun collect(collector: FlowCollector<PuzzleHeaderEvent.ManageEvent>) {
            clicks.collect(ManageButtonMapper(collector))
        }
    }

    /**
     * Works like the manage flow, but each click emits a CrosswordsEvent carrying the CROSSWORDS
     * subscription trigger.
     */
    class JoinButtonFlow constructor(private val clicks: Flow<Unit>) : Flow<PuzzleHeaderEvent.CrosswordsEvent> {

        class JoinButtonMapper<T>(private val collector: FlowCollector<PuzzleHeaderEvent.CrosswordsEvent>) : FlowCollector<T> {
            override suspend fun emit(value: T) {
                collector.emit(PuzzleHeaderEvent.CrosswordsEvent(SubscriptionTrigger.CROSSWORDS))
            }
        }

        override suspend fun collect(collector: FlowCollector<PuzzleHeaderEvent.CrosswordsEvent>) {
            clicks.collect(JoinButtonMapper(collector))
        }
    }

    /**
     * Built only on guest binds, since the back button is shown only then.
     */
    class BackButtonFlow constructor(private val clicks: Flow<Unit>) : Flow<PuzzleHeaderEvent.BackEvent> {

        class BackButtonMapper<T>(private val collector: FlowCollector<PuzzleHeaderEvent.BackEvent>) : FlowCollector<T> {
            override suspend fun emit(value: T) {
                collector.emit(PuzzleHeaderEvent.BackEvent)
            }
        }

        override suspend fun collect(collector: FlowCollector<PuzzleHeaderEvent.BackEvent>) {
            clicks.collect(BackButtonMapper(collector))
        }
    }


    /**
     * Holds one or two flows after a bind: join or manage on every bind, plus back for guests.
     */
    private val pendingCollectors = mutableListOf<Flow<PuzzleHeaderEvent>>()

    /**
     * Both lookups throw at construction if the row layout lacks the view.
     */
    private val joinManageButton = itemView.findViewById<MaterialButton>(PuzzleIds.btnJoinManage)!!
    private val backButton = itemView.findViewById<MaterialButton>(PuzzleIds.btnBack)!!

    private fun setupButton(subscribed: Boolean) {
        // A recycled holder drops the flows of its earlier bind
        pendingCollectors.clear()
        if (subscribed) {
            joinManageButton.text = itemView.resources.getText(StringRes2.button_manage)
            joinManageButton.icon = AppCompatResources.getDrawable(itemView.context, DrawableRes2.ic_gear)
            // All three buttons debounce their clicks with the same 500L window.
            pendingCollectors.add(ManageButtonFlow(FlowUtils.debounce(ViewClicks.clicks(joinManageButton), 500L)))
        } else {
            joinManageButton.text = itemView.resources.getText( StringRes2.button_join )
            joinManageButton.icon = AppCompatResources.getDrawable(itemView.context, DrawableRes2.ic_plus)
            pendingCollectors.add(JoinButtonFlow(FlowUtils.debounce(ViewClicks.clicks(joinManageButton), 500L)))
        }

        // Guest status is read from the repository at bind time, not from the bound state.
        if ( userRepository.isGuest() ) {
            ViewUtils.show(backButton)
            pendingCollectors.add(BackButtonFlow(FlowUtils.debounce(ViewClicks.clicks(backButton), 500L)))
        } else {
            ViewUtils.hide(backButton)
        }
    }

    override fun bind(item: PuzzleHeaderState) {
        (item as PuzzleHeaderState.SubscribedState).apply {
            setupButton(subscribed)
        }
    }

    /**
     * Returns the list itself, not a copy, so a later bind's flows replace these in it too.
     */
    override fun getEvents(): List<Flow<PuzzleHeaderEvent>> = pendingCollectors

    companion object
}
