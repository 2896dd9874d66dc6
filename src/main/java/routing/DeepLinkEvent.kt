package routing

import com.jaltevio.domain.util.SubscriptionTrigger

/**
 * What a deep link asks of the screen that shows it.
 */
sealed class DeepLinkEvent {
    data class Subscribe(val trigger: SubscriptionTrigger) : DeepLinkEvent()
}
