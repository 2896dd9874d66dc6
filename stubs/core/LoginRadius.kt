// Stand-in for the identity (sign-in) service and its SDK client, which can't be had here. It runs in the app's
// process and keeps its accounts in memory for as long as the process lives. It sends no e-mail: the token that a
// verification or reset e-mail would carry is printed ("sso: ...") and kept, so that the start command and the tests
// can follow the link (https://example.com/auth?vtype=emailverification&vtoken=TOKEN, or vtype=reset).
package core

import java.util.UUID
import javax.inject.Inject

/**
 * Error codes, as the sign-in screens handle them: [NO_ACCOUNT] unknown e-mail, [EXISTS] e-mail already
 * registered, [FIELD] a field's value is refused (its name in [ApiException.fieldName]: "email", "password"),
 * [WRONG_PASSWORD] on the "password" field, [ALREADY_VERIFIED], [INVALID_LINK], [USED_LINK], [SIGNED_OUT] (an
 * unknown session).
 */
class LoginRadius @Inject constructor() {

    class ApiException(val code: Int, message: String, val fieldName: String? = null) : Exception(message)

    class Profile(val email: String, val fields: Map<String, String>, val isVerified: Boolean)

    private class Account(val email: String, var password: String, val fields: Map<String, String>) {
        var isVerified = false
    }

    fun register(email: String, password: String, fields: Map<String, String>): Profile = synchronized(accounts) {
        checkEmail(email)
        if (password.length < MIN_PASSWORD) throw ApiException(FIELD, "At least $MIN_PASSWORD characters", "password")
        if (accounts.containsKey(email.lowercase())) throw ApiException(EXISTS, "An account with this e-mail exists", "email")
        val account = Account(email, password, fields)
        accounts[email.lowercase()] = account
        sendVerification(account)
        profile(account)
    }

    fun resendVerificationEmail(email: String) = synchronized(accounts) {
        val account = account(email)
        if (account.isVerified) throw ApiException(ALREADY_VERIFIED, "This e-mail is already verified")
        sendVerification(account)
    }

    fun verifyEmail(token: String): Profile = synchronized(accounts) {
        val email = verificationTokens[token] ?: throw ApiException(INVALID_LINK, "This link is not valid")
        if (token in usedTokens) throw ApiException(USED_LINK, "This link has been used")
        val account = account(email)
        if (account.isVerified) throw ApiException(ALREADY_VERIFIED, "This e-mail is already verified")
        usedTokens += token
        account.isVerified = true
        profile(account)
    }

    /** Answers a session token for [profile] and [deleteAccount]. */
    fun login(email: String, password: String): String = synchronized(accounts) {
        checkEmail(email)
        val account = account(email)
        if (account.password != password) throw ApiException(WRONG_PASSWORD, "Wrong password", "password")
        UUID.randomUUID().toString().also { sessions[it] = account.email.lowercase() }
    }

    fun profile(session: String): Profile = synchronized(accounts) { profile(sessionAccount(session)) }

    fun forgotPassword(email: String) = synchronized(accounts) {
        checkEmail(email)
        val account = account(email)
        val token = UUID.randomUUID().toString()
        resetTokens[token] = account.email.lowercase()
        println("sso: reset e-mail to ${account.email}, token $token")
    }

    fun resetPassword(token: String, password: String) = synchronized(accounts) {
        val email = resetTokens[token] ?: throw ApiException(INVALID_LINK, "This link is not valid")
        if (token in usedTokens) throw ApiException(USED_LINK, "This link has been used")
        if (password.length < MIN_PASSWORD) throw ApiException(FIELD, "At least $MIN_PASSWORD characters", "password")
        usedTokens += token
        account(email).password = password
    }

    fun deleteAccount(session: String) = synchronized(accounts) {
        val account = sessionAccount(session)
        accounts.remove(account.email.lowercase())
        sessions.values.removeAll { it == account.email.lowercase() }
    }

    private fun checkEmail(email: String) {
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw ApiException(FIELD, "Not an e-mail address", "email")
    }

    private fun account(email: String) =
        accounts[email.lowercase()] ?: throw ApiException(NO_ACCOUNT, "No account has this e-mail", "email")

    private fun sessionAccount(session: String) =
        sessions[session]?.let { accounts[it] } ?: throw ApiException(SIGNED_OUT, "Not signed in")

    private fun sendVerification(account: Account) {
        val token = UUID.randomUUID().toString()
        verificationTokens[token] = account.email.lowercase()
        println("sso: verification e-mail to ${account.email}, token $token")
    }

    private fun profile(account: Account) = Profile(account.email, account.fields, account.isVerified)

    companion object {
        const val NO_ACCOUNT = -21
        const val EXISTS = -22
        const val FIELD = -33
        const val WRONG_PASSWORD = -23
        const val ALREADY_VERIFIED = -27
        const val INVALID_LINK = -30
        const val USED_LINK = -31
        const val SIGNED_OUT = -40
        const val MIN_PASSWORD = 6

        private val accounts = HashMap<String, Account>()
        private val sessions = HashMap<String, String>()
        private val verificationTokens = LinkedHashMap<String, String>()
        private val resetTokens = LinkedHashMap<String, String>()
        private val usedTokens = HashSet<String>()

        /** The token of the last verification e-mail sent to [email], as its link carries it. */
        fun verificationToken(email: String): String? =
            synchronized(accounts) { verificationTokens.entries.lastOrNull { it.value == email.lowercase() }?.key }

        /** The token of the last reset e-mail sent to [email]. */
        fun resetToken(email: String): String? =
            synchronized(accounts) { resetTokens.entries.lastOrNull { it.value == email.lowercase() }?.key }
    }
}
