// Stand-in for the app's wrapper of Firebase Remote Config, which no registry serves here: the values
// are the defaults kept in the app; fetch() has no server to ask, so they stay in force.
package config

import android.content.Context

class RemoteConfig {

    fun init(context: Context, devMode: Boolean) = Unit

    suspend fun fetch() = Unit

    fun getValue(key: String): String = DEFAULTS[key].orEmpty()

    fun isEnabled(key: String): Boolean = getValue(key).toBoolean()

    companion object {
        private val DEFAULTS = mapOf(
            "enable_teaser_comments" to "false",
            "enable_tap_tag_teasers" to "false",
            "enable_text_to_speech" to "true"
        )

        /** The keys whose values are attached to crash reports. */
        fun customKeys(): Iterable<String> = DEFAULTS.keys
    }
}
