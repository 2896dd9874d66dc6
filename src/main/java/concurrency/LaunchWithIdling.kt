/*
 * A coroutine-scope extension that brackets a launched job with the idling resource's busy count.
 */
package concurrency

import idling.ArticleDetailIdlingResource
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches [block] with [idling] busy until it ends.
 */
fun CoroutineScope.launchWithIdling(
    idling: ArticleDetailIdlingResource,
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
): Job {
    // The count is raised before launch, so the resource is already busy before the job is
    // dispatched.
    idling.increment()
    return launch(context) {
        try {
            block()
        } finally {
            idling.decrement()
        }
    }
}
