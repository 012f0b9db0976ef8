package com.galteria.hurricanetracker.lu

import android.content.Context

object Utils {
    private const val LCS_PROPERTIES = "lcs.properties"

    /**
     * True when the app ships an lcs.properties file at the root of its assets.
     */
    fun doesLcsPropertiesExists(context: Context): Boolean {
        return context.assets.list("")?.contains(LCS_PROPERTIES) == true
    }
}
