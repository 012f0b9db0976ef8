package com.galteria.hurricanetracker.lu.helpers

import android.content.Context
import android.content.SharedPreferences

/**
 * Every Android DAO keeps its values in this one private preferences file.
 */
class StorageAccessor(context: Context) {
    val lcsSharedPreferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private companion object {
        const val PREFERENCES_NAME = "lcs_shared_preferences"
    }
}
