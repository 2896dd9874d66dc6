package com.jaltevio.topic

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * The Hilt application of the topic tests.
 */
@HiltAndroidApp(Application::class)
class TopicsTestApp : Hilt_TopicsTestApp()
