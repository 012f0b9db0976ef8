/*
 * Turns Context.checkSelfPermission into a Boolean for a manifest permission name.
 */
package com.galteria.hurricanetracker.lu.helpers

import android.content.Context
import android.content.pm.PackageManager

class AndroidPermissionChecker(private val context: Context) {
    fun isPermissionGranted(permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
