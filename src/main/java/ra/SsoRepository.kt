package ra

// Borrowed (owner: account).
interface SsoRepository {
    fun isLoggedIn(): Boolean
}
