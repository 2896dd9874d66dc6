/*
 * Defines the DB health screen's store and builds it from MVIKotlin parts. The executor does all
 * the work: every intent either dispatches a freshly read Loaded state or publishes a share label,
 * and the reducer passes the dispatched state straight through as the new state. Reading opens
 * each database file read-only, lists its tables from sqlite_master and counts the rows of each
 * table.
 */
package com.jaltevio.myaccount.ui.devoptions.dbhealth

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.myaccount.R
import config.ConfigRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import database.DbHealthRow
import javax.inject.Inject

/**
 * The DB health screen's store: the app's databases with their tables and row counts.
 */
interface DbHealthStore : Store<DbHealthStore.Intent, DbHealthStore.State, DbHealthStore.Label> {

    sealed class Intent {
        data object RefreshClicked : Intent()
        data object CleanDbClicked : Intent()
        /**
         * Carries the rows already on screen, so sharing doesn't read the databases again.
         */
        data class ShareClicked(val rows: List<DbHealthRow>) : Intent()
    }

    sealed class State {
        data object Initial : State()
        data class Loaded(val rows: List<DbHealthRow>) : State()
    }

    sealed class Label {
        /**
         * A one-off event for the view: the text to mail and the address to send it to.
         */
        data class ShareDbHealth(val emailContent: String, val feedbackEmailAddress: String) : Label()
    }
}

/**
 * Reads each database of the app (a header row, then a row per table with its row count); Clean DB
 * deletes them, as the app's DatabaseResetter does, and reads again; Share mails the rows to the
 * feedback address.
 */
class DbHealthExecutor @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val configRepository: ConfigRepository,
) : CoroutineExecutor<DbHealthStore.Intent, Nothing, DbHealthStore.State, DbHealthStore.State, DbHealthStore.Label>() {

    /**
     * Share text has one line per row, as "title: value", or the title alone for a database header
     * row, whose value is null.
     */
    override fun executeIntent(intent: DbHealthStore.Intent) {
        when (intent) {
            DbHealthStore.Intent.RefreshClicked -> dispatch(DbHealthStore.State.Loaded(readRows()))
            DbHealthStore.Intent.CleanDbClicked -> {
                // Then the rows are read again, so the screen shows whatever databases remain.
                databases().forEach { context.deleteDatabase(it) }
                dispatch(DbHealthStore.State.Loaded(readRows()))
            }
            is DbHealthStore.Intent.ShareClicked -> publish(
                DbHealthStore.Label.ShareDbHealth(
                    intent.rows.joinToString("\n") { row -> row.value?.let { "${row.title}: $it" } ?: row.title },
                    configRepository.feedbackEmail,
                )
            )
        }
    }

    /**
     * Drops SQLite's side files that databaseList reports next to each database, so only real
     * databases are opened or deleted; for example ["news.db", "news.db-wal"] becomes ["news.db"].
     */
    private fun databases() = context.databaseList().filterNot { it.endsWith("-journal") || it.endsWith("-wal") || it.endsWith("-shm") }

    /**
     * Each database is opened read-only and closed by use, and so is the cursor; tables are every
     * table that sqlite_master lists, in name order.
     */
    private fun readRows(): List<DbHealthRow> = databases().flatMap { name ->
        SQLiteDatabase.openDatabase(context.getDatabasePath(name).path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            val tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null).use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
            }
            // A header row with a null value comes first, then one row per table, so a database
            // with tables a and b gives three rows.
            listOf(DbHealthRow(name, null)) + tables.map { table ->
                DbHealthRow(table, context.getString(R.string.developer_options_db_health_rows, DatabaseUtils.queryNumEntries(db, table)))
            }
        }
    }
}

class DbHealthStoreFactory(
    private val storeFactory: StoreFactory,
    private val dbHealthExecutor: DbHealthExecutor,
) {
    /**
     * The returned object hands all store calls to the MVIKotlin store. The executor factory
     * returns the same injected executor, and the reducer { it } takes the dispatched Loaded state
     * as the new state.
     */
    fun create(): DbHealthStore =
        object : DbHealthStore,
            Store<DbHealthStore.Intent, DbHealthStore.State, DbHealthStore.Label> by storeFactory.create<DbHealthStore.Intent, Nothing, DbHealthStore.State, DbHealthStore.State, DbHealthStore.Label>(
                name = "DbHealthStore",
                initialState = DbHealthStore.State.Initial,
                executorFactory = { dbHealthExecutor },
                reducer = { it },
            ) {}
}
