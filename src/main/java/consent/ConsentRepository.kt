package consent

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The user's answer to the US privacy consent, kept in the app's preferences ("consent").
 */
class ConsentRepository @Inject constructor(@ApplicationContext private val context: Context) {
    private val prefs get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun isConsentGiven(): Boolean = prefs.getBoolean(KEY_CONSENT, false)

    fun saveConsent(consented: Boolean) = prefs.edit().putBoolean(KEY_CONSENT, consented).apply()

    private companion object {
        const val PREFS = "consent"
        const val KEY_CONSENT = "us_privacy_consent"
    }
}
