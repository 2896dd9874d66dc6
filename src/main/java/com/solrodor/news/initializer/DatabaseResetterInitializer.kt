/*
 * Resets the database during app startup: once the dependency graph initializer has run, it
 * injects a UserPrefManager, passes it with the context to DatabaseResetter.getInstance and calls
 * reset().
 */
package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer
import database.DatabaseResetter
import javax.inject.Inject
import preferences.UserPrefManager

class DatabaseResetterInitializer : Initializer<Unit> {

    @Inject
    lateinit var userPrefManager: UserPrefManager

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(DependencyGraphInitializer::class.java)
    }

    override fun create(context: Context) = resetDatabase(context)

    fun resetDatabase(context: Context) {
        // Fills userPrefManager, which the next line reads; reading it before injection throws.
        DependencyGraph.from(context).inject(this)

        DatabaseResetter.getInstance(context, userPrefManager).reset()
    }
}
