package com.jaltevio.navigation.model

/**
 * The web pages that the app shows in its web content screen.
 */
enum class WebContentType {
    TERMS_AND_CONDITIONS,
    PRIVACY_POLICY,
    COMMENTING_HOUSE_RULES,
    EDITORIAL_COMPLAIN,
    AI_NOTICE
}
