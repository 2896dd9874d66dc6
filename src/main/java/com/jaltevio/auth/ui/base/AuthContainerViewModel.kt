/*
 * Maps an SsoEventOrigin to an analytics event with SsoEventMapper and sends it to the injected
 * RegistrationAnalytics tracker.
 */
package com.jaltevio.auth.ui.base

import analytics.RegistrationAnalytics
import analytics.SsoEventMapper
import androidx.lifecycle.ViewModel
import com.jaltevio.domain.model.auth.SsoEventOrigin

class AuthContainerViewModel(
    private val analyticsTracker: RegistrationAnalytics
) : ViewModel() {

    fun trackSsoEvent(ssoEvent: SsoEventOrigin) {
        analyticsTracker.track(SsoEventMapper.map(ssoEvent))
    }
}
