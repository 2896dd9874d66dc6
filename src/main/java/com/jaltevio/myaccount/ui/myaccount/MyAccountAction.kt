package com.jaltevio.myaccount.ui.myaccount

/**
 * Actions the store's bootstrapper hands to [MyAccountExecutor].
 */
sealed class MyAccountAction {
    data object Init : MyAccountAction()
}
