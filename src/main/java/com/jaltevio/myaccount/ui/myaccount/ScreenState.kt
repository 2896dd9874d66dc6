/*
 * Immutable screen snapshot; accountDeleted is false unless a caller sets it.
 */
package com.jaltevio.myaccount.ui.myaccount

import appinfo.AppInfo

data class ScreenState(
    val appInfo: AppInfo,
    val isNotificationEnabled: Boolean,
    val isDevModeEnabled: Boolean,
    val accountDeleted: Boolean = false
)
