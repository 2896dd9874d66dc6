package bb

// Part of the login gate that the single-topic screen calls, around the sign-in (SSO) service.
class SsoError(val message: String)
