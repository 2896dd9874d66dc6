package bb

// Borrowed (owner: account).
class SsoError(val message: String)
