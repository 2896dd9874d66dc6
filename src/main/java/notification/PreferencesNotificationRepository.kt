/*
 * Keeps the user's notification choice and a one-time prompt flag in a private shared-preferences
 * file, and reads the system permission through areNotificationsEnabled. isEnabled needs both, so
 * a stored true still reads false while the system blocks notifications.
 * isInitialNotificationPrompt uses up the flag on its first call, and showPermissionOnSettings
 * opens the system's notification page for this app.
 */
package notification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import permissions.areNotificationsEnabled

/**
 * Keeps the notification choice in shared preferences.
 */
class PreferencesNotificationRepository @Inject constructor(
    @param:ApplicationContext private val context: Context,
) : NotificationRepository {

    private val prefs = context.getSharedPreferences("notifications", Context.MODE_PRIVATE)

    /**
     * The stored choice defaults to true, so a user who never chose counts as wanting
     * notifications.
     */
    override val isEnabled: Boolean
        get() = prefs.getBoolean(KEY_ENABLED, true) && isPermissionGranted

    override val isPermissionGranted: Boolean
        get() = context.areNotificationsEnabled()

    override fun setEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply()
    }

    /**
     * Returns true only on the very first call, because the flag is written before returning;
     * apply updates the in-memory preferences at once, so a quick second call already reads true.
     */
    override fun isInitialNotificationPrompt(): Boolean {
        val initial = prefs.getBoolean(KEY_PROMPTED, false).not()
        prefs.edit().putBoolean(KEY_PROMPTED, true).apply()
        return initial
    }

    override fun showPermissionOnSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName),
        )
    }

    private companion object {
        const val KEY_ENABLED = "enabled"
        const val KEY_PROMPTED = "prompted"
    }
}
