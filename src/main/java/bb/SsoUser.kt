package bb

// Borrowed (owner: account).
class SsoUser
