package com.galteria.hurricanetracker.lu.db

import android.content.Context
import androidx.room.Room

/**
 * Gives access to the process-wide LcsDatabase. Every GetDbObj shares the same instance, which is
 * built on first use.
 */
class GetDbObj(context: Context) {

    val db: LcsDatabase = getInstance(context)

    companion object {
        private const val DATABASE_NAME = "lcs_database"

        @Volatile
        private var instance: LcsDatabase? = null

        /**
         * Double-checked locking, so the database is built only once even when threads race on
         * the first call. Callbacks arrive on the main thread, so queries are allowed there.
         */
        private fun getInstance(context: Context): LcsDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    LcsDatabase::class.java,
                    DATABASE_NAME
                )
                    .allowMainThreadQueries()
                    .build()
                    .also { instance = it }
            }
    }
}
