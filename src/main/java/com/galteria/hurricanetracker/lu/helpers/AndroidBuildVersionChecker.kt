/*
 * Compares Build.VERSION.SDK_INT with the given level; isBuildAtLeast(26) on SDK 26 returns true.
 */
package com.galteria.hurricanetracker.lu.helpers

import android.content.Context
import android.os.Build

@Suppress("UNUSED_PARAMETER")
class AndroidBuildVersionChecker(context: Context) : BuildVersionChecker {
    override fun isBuildAtLeast(sdk: Int): Boolean = Build.VERSION.SDK_INT >= sdk
}
