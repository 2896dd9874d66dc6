/*
 * Answers the user-repository queries from the stored sign-in session, the login service and the
 * subscription repository. Signed-in state, e-mail and verification come from the session.
 * Eligibility needs both a session and a verified e-mail. Any entitlement check is answered by
 * whether the subscription repository reports a subscription. Deleting an account calls the
 * service with the session token and then logs out locally. Most other members return fixed
 * values: false, zero, empty strings, empty lists or "android".
 */
package user

import app.domain.repository.UserRepository
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import core.LoginRadius
import javax.inject.Inject
import login.PreferencesLoginRepository
import login.toAuthException
import subscription.SubscriptionRepository

/**
 * The reader's account as the sign-in session describes it. The reader has the entitlements (such as
 * text-to-speech) while the app store's billing answers that they are subscribed. A signed-in reader
 * with a verified e-mail is eligible for the app's free media (the podcasts that the media service
 * offers to browsers).
 */
class SessionUserRepository @Inject constructor(
    private val session: PreferencesLoginRepository,
    private val service: LoginRadius,
    private val subscription: SubscriptionRepository,
) : UserRepository {
    override fun isLoggedIn() = session.isLoggedIn()
    /**
     * Guest and anonymous (isAnonymous) both simply mean there is no session.
     */
    override fun isGuest() = !isLoggedIn()
    /**
     * Both conditions must hold, so a signed-in reader whose e-mail is unverified is not eligible.
     */
    override fun isEligible() = isLoggedIn() && isVerified()
    override suspend fun refreshEntitlements(force: Boolean) = Unit
    /**
     * The entitlement argument is not read: every entitlement is granted exactly when the
     * subscription repository says subscribed.
     */
    override fun hasEntitlement(entitlement: Entitlement) = subscription.isSubscribed()
    /**
     * Product entitlements are never granted here, even while hasEntitlement answers true.
     */
    override fun isEntitled(entitlement: ProductEntitlement) = false
    override fun getEntitlements() = emptyList<Entitlement>()
    override fun getUserName() = session.getEmail()
    override val email get() = session.getEmail()
    override fun getAccountId() = ""
    override suspend fun signOut() = session.logout()

    /** Deletes the account at the service, then signs out. */
    override suspend fun deleteAccount(): Result<Unit, Throwable> {
        // Without a session token there is nothing to delete. The call fails at once with an
        // IllegalStateException and never reaches the service.
        val token = session.session() ?: return Err(IllegalStateException("No account is signed in"))
        return try {
            // Logout runs only after the service call returns. If deletion throws, the session
            // stays signed in and the error is returned as converted by toAuthException.
            service.deleteAccount(token)
            session.logout()
            Ok(Unit)
        } catch (e: Exception) {
            Err(e.toAuthException())
        }
    }
    override suspend fun hasActiveSubscription() = false
    override fun isFirstLaunch() = false
    override fun isNewUser() = false
    override fun isReader() = false
    override fun isPrivacyAccepted() = false
    override fun getRegion() = ""
    override fun getDeviceId() = ""
    override fun isOptedIn() = false
    override val isPremium = false
    override fun isAnonymous() = !isLoggedIn()
    override fun getBrand() = ""
    override fun getPublication() = ""
    override fun getSegment() = ""
    override val abTestGroup = ""
    override val cohort = ""
    /**
     * Hands back the topic URL unchanged, or an empty string for null.
     */
    override fun getTopicPath(topicUrl: String?) = topicUrl.orEmpty()
    override fun getSessionId() = ""
    override fun getUserId() = ""
    override fun getLocale() = ""
    override fun getAvatarUrl() = ""
    override fun getDisplayName() = ""
    override val postcode = ""
    override fun isVerified() = session.isEmailVerified()
    override val subscriptionTier = ""
    override fun getLoginCount() = 0
    override fun hasConsent() = false
    override fun getGUID() = ""
    override val account = Account()
    override fun getProducts() = emptyList<ProductEntitlement>()
    override val refreshToken = ""
    override fun getPlatform() = "android"
    override fun isEnabled() = false
    override fun publicationKey() = ""
}
