package paywall

import app.domain.repository.PaywallController
import javax.inject.Inject
import repository.MeteredPaywallRepository

/**
 * The paywall as the article's lock block asks it: the metered paywall's state, and whether the
 * reader dismissed the wall in this session. The meter has no reset date, so there is no message.
 */
class MeteredPaywallController @Inject constructor(
    private val meteredPaywallRepository: MeteredPaywallRepository,
) : PaywallController {

    private var dismissed = false

    override val state: PaywallState get() = meteredPaywallRepository.getState()

    override val type: PaywallType get() = state.type

    override suspend fun showPaywall(paywallType: PaywallType) {
        dismissed = false
    }

    override suspend fun dismissPaywall() {
        dismissed = true
    }

    override fun isPaywallEnabled(): Boolean = meteredPaywallRepository.isEnabled()

    override fun isPaywallShown(paywallType: PaywallType): Boolean = !dismissed && meteredPaywallRepository.shouldShowPaywall(paywallType)

    override fun isDismissed(): Boolean = dismissed

    /** The free articles that the reader has before the wall of [type]. */
    override fun getPaywallPriority(type: PaywallType): Int = when (type) {
        PaywallType.None, PaywallType.Registration -> 0
        else -> MeteredPaywallRepository.FREE_ARTICLES
    }

    override suspend fun getPaywallMessage(): String? = null
}
