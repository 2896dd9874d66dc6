// Stand-in for the sign-in (SSO) service, which can't be had here: the user is always signed out, and
// the login gate shows its own prompt.
package ra

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import vb.AuthNavigation
import vb.LoginPromptDialogFragment

@Module
@InstallIn(SingletonComponent::class)
object SignedOutSsoModule {
    @Provides
    fun ssoRepository(): SsoRepository = object : SsoRepository {
        override fun isLoggedIn(): Boolean = false
    }

    @Provides
    fun authNavigation(): AuthNavigation = AuthNavigation { _, fragmentManager, _ ->
        LoginPromptDialogFragment().show(fragmentManager, "login_prompt")
    }
}
