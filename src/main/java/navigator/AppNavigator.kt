package navigator

import android.app.Activity
import android.content.Intent
import com.solrodor.news.ui.externallink.ExternalLinkActivity
import javax.inject.Inject

/**
 * Opens the app's general screens.
 */
class AppNavigator @Inject constructor() {

    /**
     * Shows the page at [url] in the app's web view.
     */
    fun openUrl(activity: Activity, url: String) {
        activity.startActivity(ExternalLinkActivity.createIntent(url, activity))
    }

    /**
     * Brings the launcher screen to the front on its default tab, closing the screens above it.
     */
    fun openHome(activity: Activity) {
        val home = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        activity.startActivity(home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }
}
