package network

// Borrowed (owner: start).
interface NetworkChecker {
    fun isConnected(): Boolean
}
