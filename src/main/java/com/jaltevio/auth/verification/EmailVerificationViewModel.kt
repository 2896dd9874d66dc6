/*
 * Runs a single email verification for a token and publishes its progress as a stream of states.
 * setToken must be called before verifyEmail, because token is lateinit and reading it unset
 * throws. verifyEmail emits Init and then subscribes to the repository's verify call. onSsoResult
 * and onSsoError turn the outcome into Success or Failure, and clear the requested flag on failure
 * so that another attempt is allowed. States pass through a BehaviorSubject, so each new
 * subscriber to getStates first receives the latest state.
 */
package com.jaltevio.auth.verification

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import errormapping.ErrorMapper
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import schedulers.RxSchedulers
import bb.SsoError
import bb.SsoResult
import ra.SsoRepository
import io.reactivex.subjects.BehaviorSubject

class EmailVerificationViewModel(
    private val ssoRepository: SsoRepository,
    private val errorMapper: ErrorMapper,
    private val schedulerProvider: RxSchedulers,
) : ViewModel(), LifecycleObserver {

    private lateinit var token: String
    /**
     * A BehaviorSubject replays the most recent state, so a view that subscribes again after
     * recreation still sees the current result.
     */
    private val subject = BehaviorSubject.create<State>()
    private val disposables = CompositeDisposable()

    private var requested = false

    sealed class State {
        data class Init(val token: String) : State()

        sealed class Result : State() {
            object Success : Result()
            data class Failure(val ssoError: SsoResult.Failure<SsoError>) : Result()
            object Stopped : Result()
        }
    }

    fun getStates(): Observable<State> = subject.compose(applySchedulers())

    fun setToken(token: String) {
        this.token = token
    }

    /**
     * Emits Stopped when the observed lifecycle stops, whether or not a verification is under way.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun finishActivityOnBackground() {
        emitState(State.Result.Stopped)
    }

    fun verifyEmail() {
        // Ignored while a verification is under way or has succeeded; after a Failure it is tried again.
        if (requested) return
        requested = true
        emitState(State.Init(token))
        disposables.add(
            ssoRepository.verify(token)
                .compose(applySchedulers())
                .subscribe({ onSsoResult(it) }, { onSsoError(it) })
        )
    }

    private fun emitState(state: State) {
        subject.onNext(state)
    }

    private fun onSsoResult(result: SsoResult<SsoError>) =
        if (result.isSuccess) {
            emitState(State.Result.Success)
        } else {
            requested = false
            // A failed result is rewrapped through SsoResult.fromError around its error, so both
            // failure paths produce the same Failure shape.
            emitState(State.Result.Failure(SsoResult.fromError(result.error!!)))
        }

    private fun onSsoError(throwable: Throwable) =
        errorMapper.mapError(throwable).let {
            requested = false
            emitState(
                State.Result.Failure(
                    SsoResult.fromError(it)
                )
            )
        }

    private fun <T> applySchedulers(): ObservableTransformer<T, T> = schedulerProvider.observableTransformer()

    /**
     * Disposing cancels any verification still in flight, so no state is emitted for it after the
     * ViewModel is cleared.
     */
    override fun onCleared() = disposables.dispose()
}
