// Stand-in for the app's wrapper of Firebase Remote Config, which no registry serves here: the values
// are the defaults kept in the app; fetch() has no server to ask, so they stay in force. The developer options'
// remote config screen sets values for the running process (setValue).
package config

import android.content.Context

class RemoteConfig {

    fun init(context: Context, devMode: Boolean) = Unit

    suspend fun fetch() = Unit

    fun getValue(key: String): String = VALUES[key].orEmpty()

    fun setValue(key: String, value: String) {
        VALUES[key] = value
    }

    fun isEnabled(key: String): Boolean = getValue(key).toBoolean()

    companion object {
        private val DEFAULTS = mapOf(
            "enable_teaser_comments" to "false",
            "enable_tap_tag_teasers" to "false",
            "enable_text_to_speech" to "true"
        )
        private val VALUES = java.util.concurrent.ConcurrentHashMap(DEFAULTS)

        /** The keys whose values are attached to crash reports. */
        fun customKeys(): Iterable<String> = DEFAULTS.keys
    }
}
