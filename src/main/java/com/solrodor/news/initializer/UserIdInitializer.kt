package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import preferences.UserPrefManager

/**
 * Gives the installation its id (made on the first start and kept) and tags crash reports with it.
 */
class UserIdInitializer : Initializer<String> {

    override fun create(context: Context): String {
        val userId = UserPrefManager(context).userId()
        FirebaseCrashlytics.getInstance().setUserId(userId)
        return userId
    }

    override fun dependencies() = listOf(TimberInitializer::class.java)
}
