package feature

import user.Entitlement

/**
 * Features that the user's entitlements switch on (UserRepository.hasEntitlement).
 */
enum class FeatureToggle : Entitlement {
    TEXT_TO_SPEECH
}
