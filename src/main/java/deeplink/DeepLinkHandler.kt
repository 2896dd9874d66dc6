package deeplink

import android.app.Activity
import android.content.Intent

/**
 * Opens what a link or a notification's intent points to, from [activity].
 */
interface DeepLinkHandler {
    fun handleIntent(activity: Activity, intent: Intent)
}
