package database

import android.content.Context
import preferences.UserPrefManager

/**
 * Deletes the app's local databases when they were written by a version with an older layout, so
 * they are built again from the server instead of being read in a layout the app no longer knows.
 */
class DatabaseResetter private constructor(
    private val context: Context,
    private val userPrefManager: UserPrefManager
) {

    fun reset() {
        if (userPrefManager.databaseVersion >= DATABASE_VERSION) return
        context.databaseList().forEach { context.deleteDatabase(it) }
        userPrefManager.databaseVersion = DATABASE_VERSION
    }

    companion object {
        /**
         * Raise this when a local database changes in a way that needs a fresh copy.
         */
        const val DATABASE_VERSION = 1

        /**
         * A resetter over [userPrefManager]; it keeps no state of its own, so none is cached between calls.
         */
        fun getInstance(context: Context, userPrefManager: UserPrefManager): DatabaseResetter =
            DatabaseResetter(context.applicationContext, userPrefManager)
    }
}
