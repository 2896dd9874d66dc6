package bb

// Borrowed (owner: account).
class SsoResult<T>(val value: T)
