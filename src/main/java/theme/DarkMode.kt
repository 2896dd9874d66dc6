package theme

import android.content.Context
import android.content.res.Configuration

/**
 * True when the context's configuration is in night mode (the app's setting or the system's).
 */
fun Context.isDarkMode(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
