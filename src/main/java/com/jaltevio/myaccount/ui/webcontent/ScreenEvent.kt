/*
 * Events the web content screen emits; the view model turns each one into a store intent.
 */
package com.jaltevio.myaccount.ui.webcontent

import com.jaltevio.navigation.model.WebContentType

internal sealed class ScreenEvent {
    object OpenLink : ScreenEvent()
    object OpenHelp : ScreenEvent()
    object CloseScreen : ScreenEvent()
    data class SetupScreen(val policyType: WebContentType) : ScreenEvent()
}
