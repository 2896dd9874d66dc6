/*
 * Wraps an SSO event flow so each collection goes through LoginStateFilterCollector, exposing only
 * login and registration events.
 */
package com.jaltevio.article.ui.detail

import com.jaltevio.domain.model.auth.SsoEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class LoginStateFlow(
    private val source: Flow<SsoEvent>,
) : Flow<SsoEvent> {
    override suspend fun collect(collector: FlowCollector<SsoEvent>) = source.collect(LoginStateFilterCollector(collector))
}
