package repository

import android.content.Context
import config.FlavorConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import paywall.PaywallState
import paywall.PaywallType

/**
 * The metered paywall: a reader without a subscription reads [FREE_ARTICLES] articles, then meets
 * the wall. Off unless the flavour has a paywall and the configuration turns the meter on.
 */
class MeteredPaywallRepository @Inject constructor(
    @ApplicationContext context: Context,
    private val flavorConfig: FlavorConfig,
    private val configRepository: ConfigRepository,
) {
    private val prefs = context.getSharedPreferences("metered_paywall", Context.MODE_PRIVATE)

    fun isEnabled(): Boolean = flavorConfig.isPaywallEnabled && configRepository.isFeatureEnabledKey("metered_paywall")

    fun isCounterEnabled(): Boolean = isEnabled()

    fun getState(): PaywallState {
        if (!isEnabled()) return PaywallState.Hidden
        val remaining = FREE_ARTICLES - prefs.getInt(COUNT, 0)
        return if (remaining > 0) PaywallState.Metered(remaining) else PaywallState.Paywall(PaywallType.Metered)
    }

    fun shouldShowPaywall(type: PaywallType): Boolean = type != PaywallType.None && getState() == PaywallState.Paywall(type)

    fun incrementArticleCount(type: PaywallType) {
        if (isEnabled() && type != PaywallType.None) prefs.edit().putInt(COUNT, prefs.getInt(COUNT, 0) + 1).apply()
    }

    companion object {
        const val FREE_ARTICLES = 5
        private const val COUNT = "count"
    }
}
