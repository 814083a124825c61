/*
 * Owns the SDK's single SQLite file, whose only table is the preset table built from PresetDao's
 * statements. One lazily created helper is shared by every DAO.
 */
package com.evlevio.smarthome.viewer.internal.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.evlevio.smarthome.viewer.internal.database.dao.PresetDao

/**
 * The SDK's own SQLite database. init is called by the SDK init; the DAOs reach the one helper
 * through getInstance.
 */
class DBHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(PresetDao.CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The rows are only pending sync work, so an upgrade starts with an empty table.
        db.execSQL("DROP TABLE IF EXISTS ${PresetDao.TABLE_NAME}")
        onCreate(db)
    }

    companion object {
        private const val DB_NAME = "hm_viewer_sdk.db"
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which empties
         * the preset table.
         */
        private const val DB_VERSION = 1

        @Volatile
        private var helper: DBHelper? = null

        fun init(context: Context) {
            // Only builds the helper object. SQLiteOpenHelper opens or creates the file on the
            // first readable or writable database request.
            getInstance(context)
        }

        fun getInstance(context: Context): DBHelper {
            return helper ?: synchronized(this) {
                // The application context is kept so the long-lived helper holds no Activity.
                // After the first call the context argument is ignored.
                helper ?: DBHelper(context.applicationContext ?: context).also { helper = it }
            }
        }
    }
}
