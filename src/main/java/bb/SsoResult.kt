package bb

// Part of the login gate that the single-topic screen calls, around the sign-in (SSO) service.
class SsoResult<T>(val value: T)
