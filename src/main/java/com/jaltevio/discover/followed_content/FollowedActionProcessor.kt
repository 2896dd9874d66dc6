/*
 * Turns each followed-list action into a result, reading and writing the followed tag or author
 * keys that the local store holds. Each action runs on the io scheduler and its result arrives on
 * the ui scheduler. concatMap runs the actions one at a time in arrival order, so a delete's store
 * write finishes before a later load reads. The item lists come inside the actions, and the
 * processor returns changed copies of them rather than keeping list state of its own.
 */
package com.jaltevio.discover.followed_content

import com.jaltevio.discover.followed_content.mvi.FollowedAction
import com.jaltevio.discover.followed_content.mvi.FollowedResult
import com.jaltevio.news.local.NewsLocalStore
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import model.FollowedItem
import schedulers.RxSchedulers

/**
 * Carries out the followed list's actions over the tags or authors (by [type]) that the local store keeps.
 */
class FollowedActionProcessor(
    private val store: NewsLocalStore,
    private val type: FollowedItem.Type,
    private val schedulers: RxSchedulers,
) : ObservableTransformer<FollowedAction?, FollowedResult?> {

    /**
     * concatMap waits for each callable to finish before starting the next, which keeps results in
     * the same order as the actions.
     */
    override fun apply(actions: Observable<FollowedAction?>): ObservableSource<FollowedResult?> =
        actions.concatMap { action -> Observable.fromCallable { process(action!!) }.subscribeOn(schedulers.io()) }
            .observeOn(schedulers.ui())

    private fun process(action: FollowedAction): FollowedResult = when (action) {
        // A failure while reading the store becomes the Error result, so the action stream keeps
        // running.
        FollowedAction.LoadItems -> runCatching { FollowedResult.LoadContent.Success(items()) }
            .getOrElse { FollowedResult.LoadContent.Error }
        is FollowedAction.ToggleItem -> FollowedResult.ToggleItem(action.items.toggled(action.item))
        is FollowedAction.LongClick -> FollowedResult.LongClick(action.items.toggled(action.item))
        is FollowedAction.ToggleEditMode -> FollowedResult.ToggleEditMode(action.items.map { it.copy(isSelected = false) })
        is FollowedAction.DeleteItems -> {
            // For example, [a selected, b, c selected] splits into deleted [a, c] and kept [b];
            // the deleted copies are unselected, so an undo brings them back plain.
            val (deleted, kept) = action.items.partition { it.isSelected }
            keys = keys - deleted.map { it.key }.toSet()
            FollowedResult.DeleteItems(kept, deleted.map { it.copy(isSelected = false) })
        }
        is FollowedAction.UndoDeletedItems -> {
            // Set union ignores keys that are already present, and the list is then reloaded from
            // the store, so restored items come back in sorted key order.
            keys = keys + action.deletedItems.map { it.key }
            FollowedResult.UndoDeletedItems(items())
        }
        is FollowedAction.OpenItem -> FollowedResult.OpenItem(action.item)
        FollowedAction.ItemOpened -> FollowedResult.ItemOpened
    }

    /**
     * Reads and writes whichever of the store's two key sets matches the type; any type other than
     * Tag uses the authors set.
     */
    private var keys: Set<String>
        get() = if (type == FollowedItem.Type.Tag) store.followedTags else store.followedAuthors
        set(value) = if (type == FollowedItem.Type.Tag) store.followedTags = value else store.followedAuthors = value

    /**
     * Each key serves as both the key and the display name, and the items are sorted by key.
     */
    private fun items() = keys.sorted().map { FollowedItem(it, it, type) }

    private fun List<FollowedItem>.toggled(item: FollowedItem) =
        map { if (it.key == item.key) it.copy(isSelected = !it.isSelected) else it }
}
