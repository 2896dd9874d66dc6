package appinfo

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Facts about this installation of the app. newsEndpoint is the news service's base url: the
 * "news_endpoint" setting, else the news.endpoint system property; with neither, an address that
 * never resolves, so that the screens show they cannot load.
 */
class AppInfo @Inject constructor(@ApplicationContext context: Context) {
    private val settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)

    val newsEndpoint: String
        get() = settings.getString(NEWS_ENDPOINT, null) ?: System.getProperty(NEWS_ENDPOINT_PROPERTY) ?: NO_ENDPOINT

    companion object {
        const val SETTINGS = "app_settings"
        const val NEWS_ENDPOINT = "news_endpoint"
        const val NEWS_ENDPOINT_PROPERTY = "news.endpoint"
        private const val NO_ENDPOINT = "http://news.invalid/"
    }
}
