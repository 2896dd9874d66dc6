package notification

import android.app.Activity

/**
 * The user's choice to receive notifications, and the system permission behind it.
 */
interface NotificationRepository {
    /** The user wants notifications and the system lets the app post them. */
    val isEnabled: Boolean
    val isPermissionGranted: Boolean
    fun setEnabled(enabled: Boolean)

    /** True until the system permission prompt has been asked for once. */
    fun isInitialNotificationPrompt(): Boolean
    fun showPermissionOnSettings(activity: Activity)
}
