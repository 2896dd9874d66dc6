package deviceconfig

import android.content.Context
import android.content.res.Configuration
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The device's current configuration (screen size, orientation, locale).
 */
class DeviceConfig @Inject constructor(@ApplicationContext private val context: Context) {
    fun config(): Configuration = context.resources.configuration
}
