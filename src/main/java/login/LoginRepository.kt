package login

// Borrowed (owner: account): the members SingleTopicExecutor calls.
interface LoginRepository {
    fun isLoggedIn(): Boolean
    fun isPremium(): Boolean
    fun getReason(): String
}
