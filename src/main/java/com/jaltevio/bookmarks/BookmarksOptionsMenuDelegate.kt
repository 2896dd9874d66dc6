@file:OptIn(InternalMviKotlinApi::class)

package com.jaltevio.bookmarks

import android.content.Context
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject as Relay
import com.jaltevio.bookmarks.ui.BookmarksEvent
import com.jaltevio.bookmarks.ui.OptionsMenuDelegate

/**
 * The Bookmarks toolbar: its title and an edit item, shown while there are bookmarks, that turns edit mode on
 * and off; in edit mode a tap selects a bookmark and the delete button removes the selection.
 */
class BookmarksOptionsMenuDelegate : OptionsMenuDelegate {
    private var editItem: MenuItem? = null
    private var editVisible = false
    private var editMode = false

    override fun attach(toolbar: Toolbar, activity: FragmentActivity) {
        toolbar.setTitle(R.string.main_nav_bookmarks)
    }

    override fun setupDelete(context: Context, deleteButton: View, onDelete: () -> Unit) {
        deleteButton.setOnClickListener { onDelete() }
    }

    override fun inflate(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_bookmarks, menu)
        editItem = menu.findItem(R.id.action_bookmarks_edit)?.apply { isVisible = editVisible }
    }

    override fun handle(item: MenuItem, onEditMode: () -> Unit) {
        if (item.itemId == R.id.action_bookmarks_edit) {
            editMode = !editMode
            onEditMode()
        }
    }

    @Suppress("DEPRECATION")
    override fun register(fragment: Fragment) {
        fragment.setHasOptionsMenu(true)
    }

    override fun hide() = setEditVisible(false)

    override fun show() = setEditVisible(true)

    /** The delete button shows the selection; the menu keeps its item. */
    override fun setVisible(visible: Boolean) = Unit

    override fun isEditMode() = editMode

    override fun selectItem(events: Relay<BookmarksEvent>, id: String) {
        events.onNext(BookmarksEvent.Select(id))
    }

    private fun setEditVisible(visible: Boolean) {
        editVisible = visible
        editItem?.isVisible = visible
        if (!visible) editMode = false
    }
}
