// BORROWED from the `podcast` part until the branches merge: the smallest MediaService that
// MediaInitializer compiles against. Delete this file once src/main/java/com/jaltevio/media/MediaService.kt
// is in the build.
package com.jaltevio.media

import android.app.Service
import android.content.Intent

class MediaService : Service() {
    override fun onBind(intent: Intent?) = null
}
