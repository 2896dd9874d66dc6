// Stand-in for the commercial video player SDK's licence set-up (JwPlayerActivity calls it by this name), which no
// registry serves: the stand-in player needs no licence, so the key is only kept.
package e5

import android.content.Context

class a_2 {
    /** Sets the licence key the players of this app use. */
    fun b(context: Context, key: String) {
        licenceKey = key
    }

    companion object {
        var licenceKey: String? = null
            private set
    }
}
