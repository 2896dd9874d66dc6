package feature

import user.Entitlement

/**
 * Borrowed from `start` (owner): features that an entitlement unlocks.
 */
enum class FeatureToggle : Entitlement {
    TEXT_TO_SPEECH
}
