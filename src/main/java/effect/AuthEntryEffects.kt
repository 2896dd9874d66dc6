package effect

import com.jaltevio.auth.ui.base.AuthEntryStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The one-off effects of the sign-in entry's store, as its reducer sends them.
 */
class AuthEntryEffects {
    private val effects = MutableSharedFlow<AuthEntryStore.Effect>(extraBufferCapacity = 8)

    val flow: Flow<AuthEntryStore.Effect> get() = effects

    fun send(effect: AuthEntryStore.Effect) {
        effects.tryEmit(effect)
    }
}
