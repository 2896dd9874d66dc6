package base

import android.app.Application

/**
 * The base of the app's Application class; Hilt's generated Hilt_MirrorApp extends it.
 */
open class BaseApplication : Application()
