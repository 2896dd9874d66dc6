package preferences

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject

/**
 * The user's app-level settings kept on the device.
 */
class UserPrefManager @Inject constructor(@ApplicationContext context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The layout version of the local databases the app last ran with; 0 before the first start.
     */
    var databaseVersion: Int
        get() = prefs.getInt(KEY_DATABASE_VERSION, 0)
        set(value) = prefs.edit().putInt(KEY_DATABASE_VERSION, value).apply()

    /**
     * This installation's id, made on the first call and kept from then on.
     */
    fun userId(): String =
        prefs.getString(KEY_USER_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_USER_ID, it).apply() }

    private companion object {
        const val PREFS_NAME = "user_prefs"
        const val KEY_DATABASE_VERSION = "database_version"
        const val KEY_USER_ID = "user_id"
    }
}
