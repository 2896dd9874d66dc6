/*
 * Forwards an SSO event to the wrapped collector only when its origin equals the one given at
 * construction. Events from any other origin are dropped.
 */
package com.jaltevio.article.ui.detail

import com.jaltevio.domain.model.auth.SsoEvent
import com.jaltevio.domain.model.auth.SsoEventOrigin
import kotlinx.coroutines.flow.FlowCollector

internal class SsoLoginFilterCollector(
    private val collector: FlowCollector<SsoEvent>,
    private val origin: SsoEventOrigin,
) : FlowCollector<SsoEvent> {
    override suspend fun emit(value: SsoEvent) {
        if (value.origin == origin) {
            collector.emit(value)
        }
    }
}
