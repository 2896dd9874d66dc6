package com.jaltevio.myaccount.ui.myaccount

import com.jaltevio.domain.model.auth.UserInfo

/**
 * Sealed class for reducing the output data from [MyAccountExecutor]
 */
sealed class MyAccountEvent {
    /**
     * Every variant carries ScreenState, so each message rebuilds the whole screen; only Logged
     * and Unverified carry user info.
     */
    data class Logged(val userInfo: UserInfo, val screenState: ScreenState) : MyAccountEvent()
    data class Unverified(val userInfo: UserInfo, val screenState: ScreenState) : MyAccountEvent()
    data class Deleted(val screenState: ScreenState) : MyAccountEvent()
    data class NotLogged(val screenState: ScreenState) : MyAccountEvent()
}
