package idling

import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Counts the article screen's work in progress; idle at zero (for tests that wait on it).
 */
@Singleton
class ArticleDetailIdlingResource @Inject constructor() {
    private val count = AtomicInteger()

    val isIdle: Boolean get() = count.get() <= 0

    fun increment() {
        count.incrementAndGet()
    }

    fun decrement() {
        count.decrementAndGet()
    }
}
