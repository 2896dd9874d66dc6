package presentation

import android.content.Context
import config.RemoteConfig

/**
 * The remote config screen's values: one check box per boolean setting of [RemoteConfig], which can be
 * changed while dev mode (kept in the preferences "remote_config") is on.
 */
class RemoteConfigPresenter(context: Context, private val remoteConfig: RemoteConfig) {

    data class ConfigPair(val text: String, val checked: Boolean, val enabled: Boolean)

    private val prefs = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE)

    var devMode: Boolean
        get() = prefs.getBoolean(KEY_DEV_MODE, false)
        set(value) = prefs.edit().putBoolean(KEY_DEV_MODE, value).apply()

    val isDevMode: Boolean get() = devMode

    fun getConfigPairs(): List<ConfigPair> =
        RemoteConfig.customKeys().map { ConfigPair(it, remoteConfig.isEnabled(it), devMode) }

    fun updateConfig(key: String, checked: Boolean) = remoteConfig.setValue(key, checked.toString())

    private companion object {
        const val KEY_DEV_MODE = "dev_mode"
    }
}
