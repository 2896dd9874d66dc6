/*
 * Maps the view's intents to actions, runs those actions through the processor and folds each
 * result into the next view state, all through GenericMviViewModel. Subclasses supply only the
 * processor; the intent mapping and the reducer are shared here. The view reads states and hands
 * over its intent stream through subscribe.
 */
package com.jaltevio.discover.followed_content

import androidx.lifecycle.ViewModel
import com.jaltevio.discover.followed_content.mvi.FollowedAction
import com.jaltevio.discover.followed_content.mvi.FollowedIntent
import com.jaltevio.discover.followed_content.mvi.FollowedResult
import com.jaltevio.discover.followed_content.mvi.FollowedViewState
import com.jaltevio.mvi.GenericMviViewModel
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.util.concurrent.Callable
import model.FollowedItem

/**
 * The followed tags' or authors' list: the view's intents become actions for [actionProcessor], whose results
 * make the next view state.
 */
abstract class FollowedBaseViewModel(actionProcessor: FollowedActionProcessor) : ViewModel() {

    /**
     * The generic view model takes the initial intent's class, the intent-to-action mapping, the
     * processor, a factory for the default state and the reducer. The Rx function types give
     * nullable parameters, which is why their arguments are unwrapped with !!.
     */
    private val mvi = GenericMviViewModel<FollowedIntent, FollowedAction, FollowedResult, FollowedViewState>(
        FollowedIntent.Initial::class.java,
        Function { intent -> actionFor(intent!!) },
        actionProcessor,
        Callable { FollowedViewState.createDefault() },
        BiFunction { state, result -> reduce(state!!, result!!) },
    )

    val states: Observable<FollowedViewState?> get() = mvi.states

    fun subscribe(intents: Observable<FollowedIntent?>) = mvi.subscribe(intents)

    private fun actionFor(intent: FollowedIntent): FollowedAction = when (intent) {
        // The first intent and an item update both reload the list from the store.
        FollowedIntent.Initial, FollowedIntent.ItemUpdated -> FollowedAction.LoadItems
        is FollowedIntent.OpenItem -> FollowedAction.OpenItem(intent.item)
        is FollowedIntent.ToggleItem -> FollowedAction.ToggleItem(intent.items, intent.item)
        is FollowedIntent.LongClick -> FollowedAction.LongClick(intent.items, intent.item)
        is FollowedIntent.ToggleEditMode -> FollowedAction.ToggleEditMode(intent.items)
        is FollowedIntent.DeleteItems -> FollowedAction.DeleteItems(intent.items)
        is FollowedIntent.UndoDeletedItems -> FollowedAction.UndoDeletedItems(intent.deletedItems)
        FollowedIntent.ItemOpened -> FollowedAction.ItemOpened
    }

    /**
     * Each result replaces only the fields it carries. For example, LongClick enters edit mode
     * with the pressed item selected, and DeleteItems leaves edit mode and keeps the removed items
     * so that the view can offer an undo.
     */
    private fun reduce(state: FollowedViewState, result: FollowedResult): FollowedViewState = when (result) {
        is FollowedResult.LoadContent.Success -> state.copy(items = result.items)
        // A failed load keeps the previous state unchanged.
        FollowedResult.LoadContent.Error -> state
        is FollowedResult.ToggleItem -> state.copy(items = result.items)
        is FollowedResult.ToggleEditMode -> state.copy(isEditMode = !state.isEditMode, items = result.items)
        is FollowedResult.LongClick -> state.copy(isEditMode = true, items = result.items)
        is FollowedResult.DeleteItems -> state.copy(isEditMode = false, items = result.items, deletedItems = result.deletedItems)
        is FollowedResult.UndoDeletedItems -> state.copy(items = result.items, deletedItems = emptyList())
        is FollowedResult.OpenItem -> state.copy(openItem = result.item)
        // The default item stands for nothing to open. Resetting openItem to it stops the fragment
        // from opening the same item again on the next render.
        FollowedResult.ItemOpened -> state.copy(openItem = FollowedItem.default())
    }
}
