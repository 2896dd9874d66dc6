/*
 * Declares what the Bookmarks screen asks of its toolbar: attach to it, set up the delete button,
 * inflate and handle the menu, show or hide the edit item, report edit mode and route selections.
 */
@file:OptIn(InternalMviKotlinApi::class)

package com.jaltevio.bookmarks.ui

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

/** The Bookmarks tab's toolbar menu (its edit button) and the delete button of edit mode. */
interface OptionsMenuDelegate {
    fun attach(toolbar: Toolbar, activity: FragmentActivity)
    fun setupDelete(context: Context, deleteButton: View, onDelete: () -> Unit)
    fun inflate(menu: Menu, inflater: MenuInflater)
    fun handle(item: MenuItem, onEditMode: () -> Unit)
    fun register(fragment: Fragment)
    fun hide()
    fun show()
    fun setVisible(visible: Boolean)
    fun isEditMode(): Boolean
    /**
     * Takes the screen's relay, so an implementation sends the selection as an event.
     */
    fun selectItem(events: Relay<BookmarksEvent>, id: String)
}
