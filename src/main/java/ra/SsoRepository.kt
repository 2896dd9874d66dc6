package ra

// Part of the login gate that the single-topic screen calls, around the sign-in (SSO) service.
interface SsoRepository {
    fun isLoggedIn(): Boolean
}
