package feature

/**
 * Features that the app's configuration switches on (ConfigRepository.isFeatureEnabled).
 */
enum class Feature {
    TEXT_TO_SPEECH
}
