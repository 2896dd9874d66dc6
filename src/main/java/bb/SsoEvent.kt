package bb

// Borrowed (owner: account).
class SsoEvent {
    enum class SsoEventOrigin { AddRemoveTopic }
}
