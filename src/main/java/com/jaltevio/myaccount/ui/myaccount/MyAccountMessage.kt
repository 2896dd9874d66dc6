/*
 * Lists the messages the account screen state is reduced from: every variant carries a
 * ScreenState, and the signed-in and unverified ones also carry the user's UserInfo.
 */
package com.jaltevio.myaccount.ui.myaccount

import com.jaltevio.domain.model.auth.UserInfo

/**
 * Sealed class for reducing the output data from [MyAccountExecutor]
 */
sealed class MyAccountMessage {
    data class Logged(val userInfo: UserInfo, val screenState: ScreenState) : MyAccountMessage()
    data class Unverified(val userInfo: UserInfo, val screenState: ScreenState) : MyAccountMessage()
    data class Deleted(val screenState: ScreenState) : MyAccountMessage()
    data class NotLogged(val screenState: ScreenState) : MyAccountMessage()
}
