/*
 * Checks that the followed-tags screen loads its tags from NewsLocalStore, deletes one in edit
 * mode and undoes the delete, with the store updated both ways. The tags are written before the
 * activity is built, so its first load sees them.
 */
package com.jaltevio.discover.followed_content

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jaltevio.discover.R
import com.jaltevio.news.local.NewsLocalStore
import com.jaltevio.topic.findButton
import com.jaltevio.topic.texts
import com.jaltevio.topic.waitUntil
import com.solrodor.news.startApp
import model.FollowedItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FollowedContentTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun followedTagsLoadAndADeleteCanBeUndone() {
        startApp()
        val store = NewsLocalStore(app).apply { followedTags = setOf("weather", "elections") }
        val activity = Robolectric.buildActivity(
            FollowedContentActivity::class.java,
            FollowedContentActivity.createIntent(app, FollowedItem.Type.Tag),
        ).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.followed_list)!!
        // setOf keeps insertion order, so "elections" shown first means the screen orders the tags
        // itself.
        waitUntil("the followed tags") { texts(list) == listOf("elections", "weather") }

        shadowOf(activity).clickMenuItem(R.id.action_edit)
        // A visible check box on the first row marks edit mode.
        waitUntil("edit mode") { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.followed_item_check)?.isShown == true }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil("the delete button") { activity.findViewById<View>(R.id.followed_delete)!!.isShown }
        activity.findViewById<View>(R.id.followed_delete)!!.performClick()

        waitUntil("the tag deleted") { texts(list) == listOf("weather") }
        // The delete is written through to the store as soon as the row goes.
        assertEquals(setOf("weather"), store.followedTags)
        activity.window.decorView.findButton(activity.getString(R.string.followed_undo)).performClick()
        waitUntil("the tag back") { texts(list) == listOf("elections", "weather") }
        // Undo puts the tag back in the store too; set equality ignores order.
        assertEquals(setOf("weather", "elections"), store.followedTags)
    }
}
