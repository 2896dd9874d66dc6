package com.jaltevio.topic.ui

import kotlinx.coroutines.CancellationException
import logging.ErrorLogger

/**
 * Runs a fetch from the news service and gives its failure, logged (null when it worked), so that
 * the caller can still show what the local store holds. Cancellation is no failure: it goes on.
 */
internal suspend fun fetchFailure(fetch: suspend () -> Unit): Throwable? =
    try {
        fetch()
        null
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ErrorLogger.warn(e)
        e
    }
