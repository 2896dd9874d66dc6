/*
 * Shows the followed tags or authors and feeds the view model a single stream of intents. Taps,
 * long presses, the delete button, the undo action and the host's edit toggle all post to one
 * subject, and each state that comes back is stored and rendered. The latest state is kept in a
 * field, so the adapter and the click handlers always build intents from the items on screen. The
 * host learns about edit mode through EditModeView. Opening an item and showing the undo snackbar
 * are one-shot effects driven by state fields, which render guards so that they don't repeat.
 */
package com.jaltevio.discover.followed_content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.jaltevio.discover.R
import com.jaltevio.discover.followed_content.authors.FollowedAuthorsViewModel
import com.jaltevio.discover.followed_content.mvi.FollowedIntent
import com.jaltevio.discover.followed_content.mvi.FollowedViewState
import com.jaltevio.discover.followed_content.tags.FollowedTagsViewModel
import com.jaltevio.news.local.NewsLocalStore
import com.jaltevio.topic.ui.single.SingleTopicActivity
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import model.FollowedItem
import schedulers.RxSchedulers

/**
 * The followed tags or authors: a tap opens a tag's page, a long press or the host's edit button starts edit
 * mode, where taps select items that the delete button removes, with an undo.
 */
@AndroidEntryPoint(Fragment::class)
class FollowedContentFragment : Hilt_FollowedContentFragment() {
    /**
     * These must be injected before the view model is first read, because its factory builds the
     * processor from them.
     */
    @Inject lateinit var store: NewsLocalStore
    @Inject lateinit var schedulers: RxSchedulers

    /**
     * Read from the arguments on every access; requireArguments throws if the fragment was created
     * without newInstance.
     */
    private val type get() = FollowedItem.Type.values()[requireArguments().getInt(ARG_TYPE)]

    /**
     * The initializer runs once per view-model store and picks the tags or the authors subclass by
     * type; both subclasses get a processor bound to the same type.
     */
    private val viewModel: FollowedBaseViewModel by viewModels {
        viewModelFactory {
            initializer {
                val processor = FollowedActionProcessor(store, type, schedulers)
                if (type == FollowedItem.Type.Tag) FollowedTagsViewModel(processor) else FollowedAuthorsViewModel(processor)
            }
        }
    }

    /**
     * A PublishSubject keeps nothing, so intents sent while no subscription is active, such as
     * before onViewCreated or after onDestroyView, are lost.
     */
    private val intents = PublishSubject.create<FollowedIntent>()
    private val disposables = CompositeDisposable()
    private val adapter = ItemsAdapter()
    /**
     * The last rendered state; handlers send its items so the processor works on the list the user
     * sees.
     */
    private var state = FollowedViewState.createDefault()
    private var editModeView: EditModeView? = null
    /**
     * The deleted items that the snackbar was last shown for, so that later renders of the same
     * state don't show it again.
     */
    private var undoShownFor: List<FollowedItem> = emptyList()

    fun setEditModeView(view: EditModeView) {
        editModeView = view
    }

    fun getToolbarTitle(): String =
        requireContext().getString(if (type == FollowedItem.Type.Tag) R.string.followed_tags_title else R.string.followed_authors_title)

    fun isEditMode() = state.isEditMode

    /**
     * Called by the host's edit button. It sends the current items so the processor can clear
     * their selection when edit mode toggles.
     */
    fun toggleEditMode() = intents.onNext(FollowedIntent.ToggleEditMode(state.items))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_followed_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.followed_list)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FollowedContentFragment.adapter
        }
        // The whole list is sent, and the processor removes only the selected items.
        view.findViewById<View>(R.id.followed_delete)!!.setOnClickListener { intents.onNext(FollowedIntent.DeleteItems(state.items)) }
        // Both subscriptions go into disposables and are cleared together in onDestroyView.
        disposables.add(viewModel.states.subscribe { render(it!!) })
        // startWith puts Initial first so the list loads as soon as the view exists; map { it }
        // gives the stream the nullable element type that subscribe takes.
        disposables.add(viewModel.subscribe(intents.startWith(FollowedIntent.Initial).map { it }))
    }

    override fun onDestroyView() {
        // clear, not dispose, leaves the container usable when the view is recreated and
        // subscribes again.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * The state is stored before the view check, so isEditMode and the adapter stay current even
     * when there is no view.
     */
    private fun render(newState: FollowedViewState) {
        state = newState
        val view = view ?: return
        adapter.notifyDataSetChanged()
        view.findViewById<View>(R.id.followed_empty)!!.visibility = if (state.items.isEmpty()) View.VISIBLE else View.GONE
        // The delete button appears only in edit mode with at least one item selected.
        view.findViewById<View>(R.id.followed_delete)!!.visibility =
            if (state.isEditMode && state.items.any { it.isSelected }) View.VISIBLE else View.GONE
        editModeView?.setEditMode(state.isEditMode)
        // The edit control is hidden when there is nothing to edit, but stays visible while edit
        // mode is on so the user can leave it.
        editModeView?.setEditHidden(state.items.isEmpty() && !state.isEditMode)
        // The snackbar shows once for each distinct deleted list. For example, deleting [a] and
        // then toggling an item keeps deletedItems at [a], so no second snackbar appears; a later
        // delete of [b] differs and does show one.
        if (state.deletedItems.isNotEmpty() && state.deletedItems != undoShownFor) {
            // Captured here so the undo restores the items of this snackbar even if the state
            // moves on.
            val deleted = state.deletedItems
            Snackbar.make(view, getString(R.string.followed_deleted), Snackbar.LENGTH_LONG)
                .setAction(R.string.followed_undo) { intents.onNext(FollowedIntent.UndoDeletedItems(deleted)) }
                .show()
        }
        // Updated on every render, so after an undo empties deletedItems, deleting the same items
        // again shows the snackbar again.
        undoShownFor = state.deletedItems
        // Opening posts ItemOpened, and that resets openItem to the default, so the next render
        // doesn't open the item a second time.
        if (state.openItem != FollowedItem.default()) open(state.openItem!!)
    }

    private fun open(item: FollowedItem) {
        // Only tags have a page in this version: a tag opens as a topic.
        if (item.type == FollowedItem.Type.Tag) {
            startActivity(SingleTopicActivity.newIntent(requireContext(), item.key, item.name))
        }
        // ItemOpened is sent for authors too, so the request to open is cleared even when no
        // screen starts.
        intents.onNext(FollowedIntent.ItemOpened)
    }

    /**
     * The adapter reads the fragment's state directly; render calls notifyDataSetChanged after
     * every new state.
     */
    private inner class ItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = state.items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_followed, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = state.items[position]
            holder.itemView.findViewById<TextView>(R.id.followed_item_name)!!.text = item.name
            holder.itemView.findViewById<CheckBox>(R.id.followed_item_check)!!.apply {
                visibility = if (state.isEditMode) View.VISIBLE else View.GONE
                isChecked = item.isSelected
                // The checkbox is not clickable, so a tap reaches the row's listener and the
                // selection change goes through the processor.
                isClickable = false
            }
            // In edit mode a tap toggles the item's selection; otherwise it opens the item.
            holder.itemView.setOnClickListener {
                intents.onNext(
                    if (state.isEditMode) FollowedIntent.ToggleItem(state.items, item) else FollowedIntent.OpenItem(state.items, item),
                )
            }
            // Returning true consumes the long press, so no click is fired after it.
            holder.itemView.setOnLongClickListener {
                intents.onNext(FollowedIntent.LongClick(state.items, item))
                true
            }
        }
    }

    companion object {
        private const val ARG_TYPE = "followed_type"

        /**
         * The type is stored in the arguments so a fragment the system recreates can read it back.
         */
        fun newInstance(type: FollowedItem.Type) = FollowedContentFragment().apply { arguments = bundleOf(ARG_TYPE to type.value()) }
    }
}
