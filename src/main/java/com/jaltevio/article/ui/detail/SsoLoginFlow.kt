/*
 * Wraps an SSO event flow so each collection goes through SsoLoginFilterCollector with the stored
 * origin, passing on only that origin's events.
 */
package com.jaltevio.article.ui.detail

import com.jaltevio.domain.model.auth.SsoEvent
import com.jaltevio.domain.model.auth.SsoEventOrigin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class SsoLoginFlow(
    private val source: Flow<SsoEvent>,
    private val origin: SsoEventOrigin,
) : Flow<SsoEvent> {
    override suspend fun collect(collector: FlowCollector<SsoEvent>) = source.collect(SsoLoginFilterCollector(collector, origin))
}
