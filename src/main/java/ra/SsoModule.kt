package ra

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import vb.AuthNavigation
import vb.LoginPromptDialogFragment

/**
 * The sign-in (SSO) session that the login gates ask, and the way they ask the user to sign in.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class SsoModule {
    @Binds
    abstract fun ssoRepository(repository: ServiceSsoRepository): SsoRepository

    companion object {
        @Provides
        fun authNavigation(): AuthNavigation = AuthNavigation { _, fragmentManager, _ ->
            LoginPromptDialogFragment().show(fragmentManager, "login_prompt")
        }
    }
}
