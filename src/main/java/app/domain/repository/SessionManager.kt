/*
 * Declares session start, status checks and clearing, plus a suspending refresh and sync.
 */
package app.domain.repository

interface SessionManager {
    fun startSession()
    fun isActive(): Boolean
    fun isExpired(): Boolean
    suspend fun refreshSession()
    fun clearSession()
    suspend fun syncSession()
}
