package appinfo

import android.content.Context
import android.content.pm.ApplicationInfo
import com.solrodor.news.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Facts about the installed app.
 */
class AppInfo @Inject constructor(@ApplicationContext context: Context) {
    val appVersion: String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    val isDebug: Boolean = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** The base address of the app's API. */
    val apiEndpoint: String = context.getString(R.string.api_endpoint)
}
