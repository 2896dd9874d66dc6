package com.jaltevio.myaccount.cmp.usprivacy

import androidx.lifecycle.ViewModel
import bc.ConsentRepository

class UsPrivacyConsentViewModel(
    private val consentRepository: ConsentRepository
) : ViewModel() {
    /**
     * The choice goes straight to the repository: true means accepted, false means declined.
     */
    fun setConsent(consented: Boolean) {
        consentRepository.saveConsent(consented)
    }
}
