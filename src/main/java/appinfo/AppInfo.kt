package appinfo

import android.content.Context
import android.content.pm.ApplicationInfo
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Facts about the installed app, and the address of the news service: the `news_endpoint` setting, else the
 * `news.endpoint` system property (the start command and the tests point it at the stand-in in stubs/).
 */
class AppInfo @Inject constructor(@ApplicationContext context: Context) {
    private val settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)

    val appVersion: String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    val isDebug: Boolean = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    val newsEndpoint: String
        get() = settings.getString(NEWS_ENDPOINT, null) ?: System.getProperty(NEWS_ENDPOINT_PROPERTY) ?: NO_ENDPOINT

    /** This installation's id, made on first use and kept in the settings. */
    val installationId: String
        get() = settings.getString(INSTALLATION_ID, null)
            ?: java.util.UUID.randomUUID().toString().also { settings.edit().putString(INSTALLATION_ID, it).apply() }

    val ttsApiKey: String
        get() = settings.getString(TTS_API_KEY, null).orEmpty()

    /** The base address of the app's API. */
    val apiEndpoint: String
        get() = newsEndpoint

    companion object {
        const val SETTINGS = "app_settings"
        const val NEWS_ENDPOINT = "news_endpoint"
        const val TTS_API_KEY = "tts_api_key"
        const val INSTALLATION_ID = "installation_id"
        const val NEWS_ENDPOINT_PROPERTY = "news.endpoint"
        private const val NO_ENDPOINT = "http://news.invalid/"
    }
}
