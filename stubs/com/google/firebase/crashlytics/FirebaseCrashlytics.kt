// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no registry serves
// here: it keeps the custom keys and user id that crash reports would carry; nothing is sent.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    private val customKeys = mutableMapOf<String, String>()

    private var userId: String? = null

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    fun setUserId(id: String) {
        userId = id
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
