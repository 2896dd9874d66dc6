package com.jaltevio.auth.email

import analytics.AnalyticsRepository
import android.os.Bundle
import androidx.annotation.StringRes
import bb.SsoError
import bb.SsoResult
import bb.SsoUser
import com.jaltevio.auth.R
import fields.RegisterField
import forms.FormValue
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import ra.SsoRepository
import register.RegisterAdapter
import register.RegisterFieldFactory
import validation.ValidationError
import vb.AuthNavigation

/**
 * The older e-mail registration, page by page: a page's fields must all be filled before the next page shows, the
 * last page registers at the sign-in service, and going back leaves the page (the first page closes the form).
 */
class RegisterEmailPresenter(
    private val view: View,
    private val ssoRepository: SsoRepository,
    private val authNavigation: AuthNavigation,
    private val analyticsRepository: AnalyticsRepository,
    registerFieldFactory: RegisterFieldFactory,
    private val registerAdapter: RegisterAdapter,
) {
    private val fields = registerFieldFactory.create()
    private val lastPage = fields.maxOf { it.page }
    private val values = LinkedHashMap<String, FormValue>()
    private var page = 0
    private val disposables = CompositeDisposable()

    init {
        analyticsRepository.trackScreen("register_email")
    }

    /** The page's view is there: it shows the page's fields with the values kept so far. */
    fun refresh() {
        view.showRegisterFields(fields.filter { it.page == page })
        view.setFieldValues(values.toMap())
        view.setTitle(R.string.trinity_mirror_register)
        view.showMessage(if (page == lastPage) R.string.authact_register_last_page else R.string.authact_register_first_page)
    }

    /** Back or up: the previous page, or on the first page the form closes. */
    fun submitValues(entered: List<FormValue>) {
        saveValues(entered)
        if (page > 0) {
            page--
            view.restartFlow()
        } else {
            view.close()
        }
    }

    /** The page's button: the next page once the page is filled, on the last page the registration. */
    fun updateValues(entered: List<FormValue>) {
        saveValues(entered)
        val errors = fields.filter { it.page == page && values[it.key]?.value.isNullOrBlank() }
            .associate { it.key to ValidationError(R.string.trinity_mirror_error_not_empty) }
        if (errors.isNotEmpty()) return view.showErrors(errors)
        view.clearErrors()
        if (page < lastPage) {
            page++
            view.restartFlow()
        } else {
            register()
        }
    }

    private fun register() {
        val registration = registerAdapter.registration(values.values)
        view.showLoading()
        disposables.add(
            ssoRepository.register(registration.email, registration.password, registration.fields)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    view.hideLoading()
                    result.error?.let(view::showError) ?: view.onRegistrationComplete(result, registration.email)
                },
        )
    }

    fun saveValues(entered: List<FormValue>) = entered.forEach { values[it.key] = it }

    fun restoreValues(saved: Bundle?) = saved?.keySet()?.forEach { values[it] = FormValue(it, saved.getString(it)) }

    fun restorePage(savedPage: Int) {
        page = savedPage.coerceIn(0, lastPage)
    }

    fun savedValues() = Bundle().apply { values.forEach { (key, value) -> putString(key, value.value) } }

    fun currentPage() = page

    fun close() = disposables.clear()

    interface View {
        fun onRegistrationComplete(userInfo: SsoResult<SsoUser>, email: String)
        fun showRegisterFields(registerFields: List<RegisterField>)
        fun setFieldValues(values: Map<String, FormValue>)
        fun showError(error: SsoError)
        fun showErrors(errorValidator: Map<String, ValidationError?>)
        fun clearErrors()
        fun showFirstStep()
        fun showMessage(@StringRes messageId: Int)
        fun setValues(values: List<FormValue>)
        fun showLoading()
        fun setTitle(@StringRes messageId: Int)
        fun hideLoading()
        fun close()
        fun restartFlow()
    }
}
