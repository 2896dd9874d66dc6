package bb

// Part of the login gate that the single-topic screen calls, around the sign-in (SSO) service.
class SsoEvent {
    enum class SsoEventOrigin { AddRemoveTopic, Article, Discover, Account }
}
