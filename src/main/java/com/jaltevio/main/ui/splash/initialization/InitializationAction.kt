/*
 * Lists the actions the initialization executor handles without a user intent.
 */
package com.jaltevio.main.ui.splash.initialization

sealed class InitializationAction {
    data object LoadConfig : InitializationAction()
}
