package com.jaltevio.myaccount.ui.myaccount

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

internal class DevMode(
    isDebug: Boolean
) {

    private val enabledFlow = MutableStateFlow(isDebug)
    val enabled: Flow<Boolean>
        get() = enabledFlow

    private var clickCount = 0
    private var lastClickTime = 0L

    private var devMode = isDebug

    // Dev mode is switched on after more than 20 quick successive clicks (each within 500 ms)
    suspend fun onVersionClicked() {
        // The first click resets the count to 0 and each later click within 500 ms adds one, so
        // the 22nd quick click enables it.
        val now = System.currentTimeMillis()
        if (now - lastClickTime > 500) {
            clickCount = 0
        } else {
            clickCount++
        }
        lastClickTime = now
        if (clickCount > 20) {
            enabledFlow.emit(true)
            devMode = true
        }
    }

    fun isDevMode() = devMode
}
