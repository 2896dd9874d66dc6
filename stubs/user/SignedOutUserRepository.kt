package user

import app.domain.repository.UserRepository
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import javax.inject.Inject

/**
 * Stand-in for the account and entitlement service, which cannot be reached here: a signed-out
 * reader without entitlements.
 */
class SignedOutUserRepository @Inject constructor() : UserRepository {
    override fun isLoggedIn() = false
    override fun isGuest() = true
    override fun isEligible() = false
    override suspend fun refreshEntitlements(force: Boolean) = Unit
    override fun hasEntitlement(entitlement: Entitlement) = false
    override fun isEntitled(entitlement: ProductEntitlement) = false
    override fun getEntitlements() = emptyList<Entitlement>()
    override fun getUserName() = ""
    override val email = ""
    override fun getAccountId() = ""
    override suspend fun signOut() = Unit
    override suspend fun deleteAccount(): Result<Unit, Throwable> =
        Err(IllegalStateException("No account is signed in"))
    override suspend fun hasActiveSubscription() = false
    override fun isFirstLaunch() = false
    override fun isNewUser() = false
    override fun isReader() = false
    override fun isPrivacyAccepted() = false
    override fun getRegion() = ""
    override fun getDeviceId() = ""
    override fun isOptedIn() = false
    override val isPremium = false
    override fun isAnonymous() = true
    override fun getBrand() = ""
    override fun getPublication() = ""
    override fun getSegment() = ""
    override val abTestGroup = ""
    override val cohort = ""
    override fun getTopicPath(topicUrl: String?) = topicUrl.orEmpty()
    override fun getSessionId() = ""
    override fun getUserId() = ""
    override fun getLocale() = ""
    override fun getAvatarUrl() = ""
    override fun getDisplayName() = ""
    override val postcode = ""
    override fun isVerified() = false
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
