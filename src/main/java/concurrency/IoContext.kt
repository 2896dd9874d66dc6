package concurrency

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatcher that data loading runs on (the app graph binds the IO dispatcher).
 */
typealias IoContext = CoroutineDispatcher
