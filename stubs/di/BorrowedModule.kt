// BORROWED bindings until the branches merge: the `account` and `topics` parts bind their real
// repositories. Delete this file together with the borrowed UserRepository and TopicRepository.
package di

import app.domain.repository.TopicRepository
import app.domain.repository.UserRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import user.Entitlement

@Module
@InstallIn(SingletonComponent::class)
object BorrowedModule {

    @Provides
    fun userRepository(): UserRepository = object : UserRepository {
        override fun isEligible() = false
        override fun hasEntitlement(entitlement: Entitlement) = false
    }

    @Provides
    fun topicRepository(): TopicRepository = object : TopicRepository {}
}
