/*
 * Declares the Room database for bookmark entities at schema version 3 and exposes a 2-to-3
 * migration whose migrate step runs no SQL, so the schema is left as it was.
 */
package com.jaltevio.bookmarksdb

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import bookmarks.BookmarkDao
import bookmarks.BookmarkEntity

@Database(
    entities = [BookmarkEntity::class],
    version = 3,
)
abstract class BookmarksDatabase : RoomDatabase() {
    abstract fun getBookmarkDao(): BookmarkDao

    companion object {
        private val migration2To3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // do nothing
            }
        }

        fun getMigration(): Migration = migration2To3
    }
}
