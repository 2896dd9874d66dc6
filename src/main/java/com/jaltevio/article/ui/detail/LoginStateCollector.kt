/*
 * Calls the onLogin callback for every SSO event it receives, without looking at the event itself.
 */
package com.jaltevio.article.ui.detail

import com.jaltevio.domain.model.auth.SsoEvent
import kotlinx.coroutines.flow.FlowCollector

private class LoginStateCollector(
    private val onLogin: () -> Unit,
) : FlowCollector<SsoEvent> {
    override suspend fun emit(value: SsoEvent) {
        onLogin()
    }
}
