package permissions

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the system lets the app post notifications.
 */
fun Context.areNotificationsEnabled(): Boolean =
    NotificationManagerCompat.from(this).areNotificationsEnabled()
