package reducer

import com.arkivanov.mvikotlin.core.store.Reducer
import com.jaltevio.auth.ui.base.AuthEntryStore
import com.jaltevio.auth.ui.base.AuthEntryStore.Effect
import com.jaltevio.auth.ui.base.AuthEntryStore.Intent
import com.jaltevio.auth.ui.base.AuthEntryStore.State
import effect.AuthEntryEffects

/**
 * The sign-in entry's state from each intent: an error is kept until the next step; navigation, closing and going
 * back leave the state and go out as [effects].
 */
class AuthEntryReducer(val effects: AuthEntryEffects) : Reducer<State, Intent> {
    override fun State.reduce(msg: Intent): State = when (msg) {
        is Intent.Navigate -> copy(error = null).also { effects.send(Effect.NavigateTo(msg.value)) }
        Intent.Dismissed, Intent.Closed -> also { effects.send(Effect.Dismiss) }
        Intent.Back -> also { effects.send(Effect.Back) }
        is Intent.Error -> copy(error = msg.value)
        Intent.Idle, Intent.Reset -> State()
    }
}
