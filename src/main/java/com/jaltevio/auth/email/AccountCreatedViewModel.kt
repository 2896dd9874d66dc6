package com.jaltevio.auth.email

import analytics.RegistrationAnalytics
import androidx.lifecycle.ViewModel
import bb.SsoError
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import ra.SsoRepository
import schedulers.RxSchedulers

/**
 * The account-created screen of the older registration: the verification e-mail has gone out ("sent"), and once
 * that note has shown for a while the resend is offered again; a resend shows its progress and its outcome.
 */
class AccountCreatedViewModel(
    private val ssoRepository: SsoRepository,
    private val registrationAnalytics: RegistrationAnalytics,
    private val schedulers: RxSchedulers,
) : ViewModel() {

    sealed class State {
        sealed class SentState : State() {
            data class SuccessState(val email: String) : SentState()
            data class FailureState(val email: String, val error: SsoError) : SentState()
        }

        object ResendingState : State()

        /** No e-mail on its way: [message] is the line the screen shows (the account's e-mail). */
        data class ErrorState(val message: String) : State()
    }

    private val states = BehaviorSubject.create<State>()
    private val disposables = CompositeDisposable()
    private var email = ""

    fun observeState(email: String): Observable<State> {
        this.email = email
        return states
    }

    fun onCreated() {
        if (!states.hasValue()) states.onNext(State.SentState.SuccessState(email))
    }

    fun resendEmail() {
        states.onNext(State.ResendingState)
        disposables.add(
            ssoRepository.resendVerificationEmail(email)
                .compose(schedulers.observableTransformer())
                .subscribe { result ->
                    states.onNext(result.error?.let { State.SentState.FailureState(email, it) } ?: State.SentState.SuccessState(email))
                },
        )
    }

    fun onSentMessageExpired() = states.onNext(State.ErrorState(email))

    fun startAgain() {
        disposables.clear()
        registrationAnalytics.trackRestartRegistration()
    }

    override fun onCleared() = disposables.dispose()
}
