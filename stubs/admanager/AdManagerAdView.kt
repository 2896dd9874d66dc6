// Stand-in for the display-ads SDK's ad view, which no registry serves here: an empty frame.
package admanager

import android.content.Context
import android.widget.FrameLayout

class AdManagerAdView(context: Context) : FrameLayout(context) {
    fun pause() = Unit
    fun resume() = Unit
    fun destroy() = removeAllViews()
}
