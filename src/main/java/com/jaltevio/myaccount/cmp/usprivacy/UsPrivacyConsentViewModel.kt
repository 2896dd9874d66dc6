/*
 * Hands the dialog's accept or decline choice to the consent repository and keeps no state of its
 * own.
 */
package com.jaltevio.myaccount.cmp.usprivacy

import androidx.lifecycle.ViewModel
import consent.ConsentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class UsPrivacyConsentViewModel @Inject constructor(
    private val consentRepository: ConsentRepository
) : ViewModel() {
    fun setConsent(consented: Boolean) {
        consentRepository.saveConsent(consented)
    }
}
