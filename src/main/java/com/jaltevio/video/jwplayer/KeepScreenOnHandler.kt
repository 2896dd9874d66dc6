package com.jaltevio.video.jwplayer

import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Keeps the screen on while the player's screen is up, until [release].
 */
class KeepScreenOnHandler(private val playerView: View, private val window: Window) {
    init {
        playerView.keepScreenOn = true
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun release() {
        playerView.keepScreenOn = false
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
