// BORROWED from the `topics` part until the branches merge: ShortcutsInitializer and ShortcutsConfig only
// pass it along. Delete this file (and di/BorrowedModule.kt) once
// src/main/java/app/domain/repository/TopicRepository.kt is in the build.
package app.domain.repository

interface TopicRepository
