/*
 * Declares the registration store's contract: screen intents, render models that are the state
 * itself, and one-off side effects. Its factory starts the store at Start and keeps each
 * dispatched model as the whole state.
 */
package com.jaltevio.auth.ui.registeremail

import android.os.Bundle
import androidx.annotation.StringRes
import com.arkivanov.mvikotlin.core.store.Store
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import fields.RegisterField
import forms.FormValue
import validation.ValidationError

/**
 * The e-mail registration's store. Its intents are what the screen went through; what it renders is the
 * [RenderModel].
 */
interface RegisterEmailStore :
    Store<RegisterEmailStore.Intent, RegisterEmailStore.RenderModel, RegisterEmailStore.SideEffect> {

    sealed class Intent {
        data object Idle : Intent()
        data class Started(val ssoEventOrigin: SsoEventOrigin) : Intent()
        /**
         * The page to go back to after recreation; the executor clamps it into its range.
         */
        data class PageRestored(val page: Int) : Intent()
        /**
         * Saved values by field key; null restores nothing.
         */
        data class ValuesRestored(val values: Bundle?) : Intent()
        /**
         * A submit, which validates the page; ValuesSaved below only stores values unchecked.
         */
        data class ValuesEntered(val values: List<FormValue>) : Intent()
        data class ValuesSaved(val values: List<FormValue>) : Intent()
    }

    sealed class RenderModel {
        /**
         * Only the first state; the executor never dispatches it.
         */
        data object Start : RenderModel()
        data class Form(
            val registerFields: List<RegisterField>,
            val values: Map<String, FormValue>,
            @param:StringRes val buttonLabel: Int,
        ) : RenderModel()
        /**
         * Set when registering fails; the executor then returns to page 0.
         */
        data class Error(val authException: AuthException) : RenderModel()
        data class Success(val email: String) : RenderModel()
    }

    sealed class SideEffect {
        /**
         * Errors by field key, only for fields left empty on the current page.
         */
        data class ValidationErrors(val errors: Map<String, ValidationError>) : SideEffect()
        data object ShowSsoLoading : SideEffect()
        /**
         * The page moved to, sent before its Form is rendered.
         */
        data class Page(val page: Int) : SideEffect()
        data object Close : SideEffect()
    }
}

/**
 * Mirrors the intents one for one, with Start in the place of Idle.
 */
sealed class RegisterEmailEvent {
    data object Start : RegisterEmailEvent()
    data class Started(val ssoEventOrigin: SsoEventOrigin) : RegisterEmailEvent()
    data class PageRestored(val page: Int) : RegisterEmailEvent()
    data class ValuesRestored(val values: Bundle?) : RegisterEmailEvent()
    data class ValuesEntered(val values: List<FormValue>) : RegisterEmailEvent()
    data class ValuesSaved(val values: List<FormValue>) : RegisterEmailEvent()
}

internal class RegisterEmailStoreFactory(
    private val storeFactory: com.arkivanov.mvikotlin.core.store.StoreFactory,
    private val executor: RegisterEmailExecutor,
) {
    fun create(): RegisterEmailStore =
        object : RegisterEmailStore,
            Store<RegisterEmailStore.Intent, RegisterEmailStore.RenderModel, RegisterEmailStore.SideEffect> by storeFactory.create<RegisterEmailStore.Intent, Nothing, RegisterEmailStore.RenderModel, RegisterEmailStore.RenderModel, RegisterEmailStore.SideEffect>(
                name = "RegisterEmailStore",
                initialState = RegisterEmailStore.RenderModel.Start,
                executorFactory = { executor },
                reducer = { message: RegisterEmailStore.RenderModel -> message },
            ) {}
}
