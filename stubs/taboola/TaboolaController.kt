// Stand-in for the Taboola feed-advert SDK, which no registry serves: its feed units stay empty.
package taboola

import android.content.Context
import android.view.View
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class TaboolaController @Inject constructor(@ApplicationContext private val context: Context) {

    /** A feed unit for the article at [url]; [onItemClick] would hear its taps. */
    fun createUnit(url: String, onItemClick: (String?) -> Boolean) = TaboolaUnit(context)

    class TaboolaUnit(context: Context) : View(context) {
        /** The SDK would fetch the unit's items here; the stand-in has none. */
        fun fetchContent() = Unit
    }
}
