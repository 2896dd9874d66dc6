/*
 * Collects a state flow only while the owner's lifecycle is at least the given state, and returns
 * the launched Job.
 */
package coroutines.state

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

fun <T> StateFlow<T>.collectWithLifecycle(
    lifecycleOwner: LifecycleOwner,
    state: Lifecycle.State,
    flowCollector: FlowCollector<T>
) = lifecycleOwner.lifecycleScope.launch {
    // Suspends until destruction, cancelling collection below state and restarting it on each
    // re-entry.
    lifecycleOwner.lifecycle.repeatOnLifecycle(state) {
        collect(flowCollector)
    }
}
