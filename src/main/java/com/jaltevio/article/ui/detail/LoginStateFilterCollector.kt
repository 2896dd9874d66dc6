/*
 * Passes only LoggedIn and Registered SSO events to the wrapped collector, so registration is
 * handled like login. Other events are dropped.
 */
package com.jaltevio.article.ui.detail

import com.jaltevio.domain.model.auth.SsoEvent
import kotlinx.coroutines.flow.FlowCollector

internal class LoginStateFilterCollector(
    private val collector: FlowCollector<SsoEvent>,
) : FlowCollector<SsoEvent> {
    override suspend fun emit(value: SsoEvent) {
        when (value) {
            is SsoEvent.LoggedIn -> collector.emit(value)
            is SsoEvent.Registered -> collector.emit(value)
            else -> Unit
        }
    }
}
