/*
 * Builds three launcher shortcuts, each an intent to the given activity that clears its task and
 * carries one boolean extra keyed by the shortcut id. Every call to shortcuts() makes new objects,
 * reading labels and icons from the context's resources at that moment.
 */
package shortcutconfig

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat
import app.domain.repository.TopicRepository
import app.domain.repository.TypefaceProvider
import com.solrodor.news.R

/**
 * The app's launcher shortcuts: My News, Discover and Bookmarks. Each opens [activity] with its
 * boolean extra (".my_news", ".discover", ".bookmarks") set, which selects the tab.
 */
class ShortcutsConfig(
    private val context: Context,
    val typefaceProvider: TypefaceProvider,
    val topicRepository: TopicRepository,
    private val activity: Class<out Activity>
) {

    fun shortcuts(): List<ShortcutInfoCompat> = listOf(
        shortcut(ID_MY_NEWS, R.string.shortcut_my_news, R.drawable.ic_shortcut_my_news),
        shortcut(ID_DISCOVER, R.string.shortcut_discover, R.drawable.ic_shortcut_discover),
        shortcut(ID_BOOKMARKS, R.string.shortcut_bookmarks, R.drawable.ic_shortcut_bookmarks)
    )

    private fun shortcut(id: String, label: Int, icon: Int): ShortcutInfoCompat {
        // NEW_TASK with CLEAR_TASK starts the activity in a fresh task and drops any screens
        // already open; the platform requires shortcut intents to have an action.
        val intent = Intent(context, activity)
            .setAction(Intent.ACTION_MAIN)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra(id, true)
        // The id is both the shortcut id and the extra key, so updates match already published
        // shortcuts by these ids.
        return ShortcutInfoCompat.Builder(context, id)
            .setShortLabel(context.getString(label))
            .setIcon(IconCompat.createWithResource(context, icon))
            .setIntent(intent)
            .build()
    }

    companion object {
        const val ID_MY_NEWS = ".my_news"
        const val ID_DISCOVER = ".discover"
        const val ID_BOOKMARKS = ".bookmarks"
    }
}
