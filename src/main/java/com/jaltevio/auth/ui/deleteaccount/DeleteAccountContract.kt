package com.jaltevio.auth.ui.deleteaccount

import com.arkivanov.mvikotlin.core.store.Store
import com.jaltevio.domain.model.auth.UserInfo

/**
 * The delete-account sheet's store: it opens on the signed-in user ([Model.Retry], which offers Delete), deletes the
 * account on [Action.Retry], and ends [Model.Deleted] or [Model.Error]; [Action.Cancel] closes it.
 */
interface DeleteAccountContract : Store<DeleteAccountContract.Action, DeleteAccountContract.Model, DeleteAccountContract.SideEffect> {
    sealed class Model {
        data object Hidden : Model()
        data class Deleted(val userInfo: UserInfo, val result: Boolean) : Model()
        data class Error(val userInfo: UserInfo) : Model()
        data object Dismiss : Model()
        data class Retry(val userInfo: UserInfo) : Model()
    }

    sealed class SideEffect {
        data class ShowError(val userInfo: UserInfo) : SideEffect()
        data object Loading : SideEffect()
    }

    sealed class Action {
        data class Retry(val userInfo: UserInfo) : Action()
        data object Cancel : Action()
    }
}

sealed class DeleteAccountEvent {
    data class Retry(val userInfo: UserInfo) : DeleteAccountEvent()
    data object Cancel : DeleteAccountEvent()
}
