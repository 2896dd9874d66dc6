package ssoprovider

import android.app.Activity
import bb.SsoError
import bb.SsoResult
import bb.SsoUser
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import domain.SocialNetwork
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import login.LoginRepository
import login.toAuthException
import social.SocialSignIn

/**
 * The sign-in providers of the older sign-in screens: the e-mail login over the app's session, and the social
 * networks over their sign-in SDKs.
 */
object SsoProviderFactory {
    fun create(activity: Activity): SsoProvider = SsoProvider(
        activity,
        EntryPointAccessors.fromApplication(activity.applicationContext, ProviderEntryPoint::class.java).loginRepository(),
    )

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ProviderEntryPoint {
        fun loginRepository(): LoginRepository
    }
}

class SsoProvider(private val activity: Activity, private val loginRepository: LoginRepository) {

    /** The networks offered, in the order of their buttons. */
    val socialNetworks: List<SocialNetwork> = SocialNetwork.entries

    /** Signs in to the app's session; the screens waiting for a sign-in hear its outcome. */
    fun loginWithEmail(email: String, password: String): Single<SsoResult<SsoUser>> = rxSingle {
        loginRepository.saveCredentials(email, password)
        val result = loginRepository.fetchUserInfo(email)
        loginRepository.handleLoginResult(result, SsoEventOrigin.MyAccount(Trigger.Screen))
        when (result) {
            is Ok -> SsoResult(SsoUser())
            is Err -> result.error.toAuthException().let { SsoResult.Failure(null, SsoError(it.message.orEmpty(), it.errorCode)) }
        }
    }

    fun loginWithSocial(network: SocialNetwork): Single<SsoResult<SsoUser>> = Single.fromCallable {
        SocialSignIn.signIn(activity, network.title)
        SsoResult(SsoUser())
    }
}
