/*
 * Runs a paged registration form, keeping the current page and all values typed so far. Intents
 * restore or save that state, start the render or submit a page; a submit checks that page's
 * fields, then moves on or, on the last page, registers off the main dispatcher and renders the
 * outcome.
 */
package com.jaltevio.auth.ui.registeremail

import android.text.InputType
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.jaltevio.auth.R
import com.jaltevio.auth.ui.registeremail.RegisterEmailStore.RenderModel
import com.jaltevio.auth.ui.registeremail.RegisterEmailStore.SideEffect
import com.jaltevio.auth.ui.registeremail.RegisterEmailStore.Intent
import data.AuthRepository
import fields.RegisterField
import forms.FormValue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.toAuthException
import validation.ValidationError

/**
 * The registration form page by page: each page's fields must be filled before the next one shows, and the last
 * page's button registers the e-mail, password and name at the sign-in service.
 */
internal class RegisterEmailExecutor(
    private val authRepository: AuthRepository,
    mainContext: CoroutineDispatcher,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<Intent, Nothing, RenderModel, RenderModel, SideEffect>(mainContext) {

    private val fields = listOf(
        RegisterField(EMAIL, R.string.auth_email_hint, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
        RegisterField(PASSWORD, R.string.auth_password_hint, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD),
        RegisterField(NAME, R.string.auth_name_hint, page = 1),
    )
    private val lastPage = fields.maxOf { it.page }
    /**
     * Values of all pages by field key, kept across pages so register can send them together.
     */
    private val values = LinkedHashMap<String, FormValue>()
    /**
     * Zero-based page shown; restores are clamped into 0..lastPage, which is 1 here, so a restored
     * 5 becomes 1.
     */
    private var page = 0

    override fun executeIntent(intent: Intent) {
        // Restoring page or values renders nothing; only Started shows the page, so restores must
        // arrive before it to be seen.
        when (intent) {
            Intent.Idle -> Unit
            is Intent.Started -> showPage()
            is Intent.PageRestored -> page = intent.page.coerceIn(0, lastPage)
            is Intent.ValuesRestored -> intent.values?.let { bundle ->
                bundle.keySet().forEach { values[it] = FormValue(it, bundle.getString(it)) }
            }
            is Intent.ValuesSaved -> keep(intent.values)
            is Intent.ValuesEntered -> submit(intent.values)
        }
    }

    private fun keep(entered: List<FormValue>) = entered.forEach { values[it.key] = it }

    /**
     * Sends a copy of the values, so later changes to the map leave a dispatched model alone.
     */
    private fun showPage() = dispatch(
        RenderModel.Form(
            registerFields = fields.filter { it.page == page },
            values = values.toMap(),
            buttonLabel = if (page == lastPage) R.string.trinity_mirror_register else R.string.auth_next,
        ),
    )

    private fun submit(entered: List<FormValue>) {
        keep(entered)
        // Only the current page counts; a value that is absent, null or blank is missing, so an
        // e-mail of spaces fails.
        val errors = fields.filter { it.page == page && values[it.key]?.value.isNullOrBlank() }
            .associate { it.key to ValidationError(R.string.trinity_mirror_error_not_empty) }
        when {
            errors.isNotEmpty() -> publish(SideEffect.ValidationErrors(errors))
            page < lastPage -> {
                page++
                publish(SideEffect.Page(page))
                showPage()
            }
            else -> register()
        }
    }

    private fun register() {
        publish(SideEffect.ShowSsoLoading)
        // Trims the e-mail but sends the password as typed; a missing value becomes an empty
        // string.
        val email = values[EMAIL]?.value.orEmpty().trim()
        val password = values[PASSWORD]?.value.orEmpty()
        // Every other field, here the name, goes as an extra value, with null turned into empty.
        val others = values.filterKeys { it != EMAIL && it != PASSWORD }.mapValues { it.value.value.orEmpty() }
        scope.launch {
            val result = withContext(ioContext) { authRepository.register(email, password, others) }
            when (result) {
                is Ok -> dispatch(RenderModel.Success(email))
                is Err -> {
                    // The service refuses the e-mail or the password: that page is shown again.
                    page = 0
                    // As each message becomes the state, this Error is soon replaced by the page's
                    // Form, so only a view taking each state as it comes sees it.
                    dispatch(RenderModel.Error(result.error.toAuthException()))
                    publish(SideEffect.Page(page))
                    showPage()
                }
            }
        }
    }

    private companion object {
        const val EMAIL = "email"
        const val PASSWORD = "password"
        const val NAME = "name"
    }
}
