package app.domain.repository

import com.github.michaelbull.result.Result as d_2
import user.Account
import user.Entitlement
import user.ProductEntitlement

/**
 * Most members are synchronous getters; refreshEntitlements, signOut, deleteAccount and
 * hasActiveSubscription suspend and need a coroutine.
 */
interface UserRepository {
    fun isLoggedIn(): Boolean
    fun isGuest(): Boolean
    fun isEligible(): Boolean
    suspend fun refreshEntitlements(force: Boolean)
    fun hasEntitlement(entitlement: Entitlement): Boolean
    /**
     * Takes a ProductEntitlement, while hasEntitlement takes an Entitlement; the two checks are
     * not interchangeable.
     */
    fun isEntitled(entitlement: ProductEntitlement): Boolean
    fun getEntitlements(): List<Entitlement>
    fun getUserName(): String
    fun getEmail(): String
    fun getAccountId(): String
    suspend fun signOut()
    /**
     * Failure is returned as a value whose error type is Throwable, not thrown to the caller.
     */
    suspend fun deleteAccount(): d_2<Unit, Throwable>
    suspend fun hasActiveSubscription(): Boolean
    fun isFirstLaunch(): Boolean
    fun isNewUser(): Boolean
    fun isReader(): Boolean
    fun isPrivacyAccepted(): Boolean
    fun getRegion(): String
    fun getDeviceId(): String
    fun isOptedIn(): Boolean
    fun isPremium(): Boolean
    fun isAnonymous(): Boolean
    fun getBrand(): String
    fun getPublication(): String
    fun getSegment(): String
    fun getAbTestGroup(): String
    fun getCohort(): String
    /**
     * Accepts a null topicUrl but always returns a non-null String.
     */
    fun getTopicPath(topicUrl: String?): String
    fun getSessionId(): String
    fun getUserId(): String
    fun getLocale(): String
    fun getAvatarUrl(): String
    fun getDisplayName(): String
    fun getPostcode(): String
    fun isVerified(): Boolean
    fun getSubscriptionTier(): String
    fun getLoginCount(): Int
    fun hasConsent(): Boolean
    fun getGuid(): String
    fun getAccount(): Account
    fun getProducts(): List<ProductEntitlement>
    fun getRefreshToken(): String
    fun getPlatform(): String
}
