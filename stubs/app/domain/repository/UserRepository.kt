// BORROWED from the `account` part until the branches merge: only the members MediaInitializer calls.
// Delete this file (and di/BorrowedModule.kt) once src/main/java/app/domain/repository/UserRepository.kt
// is in the build.
package app.domain.repository

import user.Entitlement

interface UserRepository {
    fun isEligible(): Boolean
    fun hasEntitlement(entitlement: Entitlement): Boolean
}
