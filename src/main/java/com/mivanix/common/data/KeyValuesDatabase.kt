/*
 * Keeps one lazily created Database for key/value storage, opened with a name and version read
 * from string resources and holding a single KeyValueTable. initializeSingleton must run before
 * database is read; until then the getter throws IllegalStateException.
 */
package com.mivanix.common.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.mivanix.common.R
import com.mivanix.common.data.tables.DatabaseTable
import com.mivanix.common.data.tables.KeyValueTable

object KeyValuesDatabase {
    private var sInstance: Database? = null
    @JvmStatic
    val database: SQLiteDatabase
        get() {
            // Copying the var into a local lets Kotlin smart-cast it to non-null.
            val instance = sInstance
            if (instance != null) return instance.db
            else throw IllegalStateException("Attempted to access singleton before it was initialized.")
        }

    @JvmStatic
    @Synchronized fun initializeSingleton(context: Context) {
        if (sInstance == null) {
            val name = context.resources.getString(R.string.key_values_database_name)
            val version = context.resources.getString(R.string.key_values_database_version).toInt()
            val tables: Array<out DatabaseTable> = arrayOf(KeyValueTable())
            sInstance = Database(context, name, version, *tables)
        }
    }
}
