/*
 * Converts a flow into a mutable state flow that starts at initialValue and is fed by a collector
 * launched in scope.
 */
package coroutines.state

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

fun <T> Flow<T>.mutableStateIn(
    scope: CoroutineScope,
    initialValue: T
): MutableStateFlow<T> {
    val stateFlow = MutableStateFlow(initialValue)

    scope.launch {
        // Collection ends with scope, and direct writes are overwritten by the next upstream
        // value.
        this@mutableStateIn.collect(stateFlow)
    }

    return stateFlow
}
