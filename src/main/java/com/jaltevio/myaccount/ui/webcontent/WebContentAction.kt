package com.jaltevio.myaccount.ui.webcontent

/**
 * Actions the store's bootstrapper hands to [WebContentExecutor].
 */
internal sealed class WebContentAction {
    object Bootstrap : WebContentAction()
}
