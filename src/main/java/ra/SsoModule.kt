package ra

import dagger.Binds
import data.AuthRepository
import data.ServiceAuthRepository
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import vb.AuthNavigation
import vb.SheetAuthNavigation

/**
 * The sign-in (SSO) session that the login gates ask, and the way they ask the user to sign in.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class SsoModule {
    @Binds
    abstract fun ssoRepository(repository: ServiceSsoRepository): SsoRepository

    @Binds
    abstract fun authRepository(repository: ServiceAuthRepository): AuthRepository

    @Binds
    abstract fun authNavigation(navigation: SheetAuthNavigation): AuthNavigation
}
