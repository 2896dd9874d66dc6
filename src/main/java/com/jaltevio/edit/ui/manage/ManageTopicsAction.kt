/*
 * Sealed action type whose one case, LoadData, requests topics data.
 */
package com.jaltevio.edit.ui.manage

sealed class ManageTopicsAction {
    data object LoadData : ManageTopicsAction()
}
