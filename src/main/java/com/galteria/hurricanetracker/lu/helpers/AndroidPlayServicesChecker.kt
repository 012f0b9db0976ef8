package com.galteria.hurricanetracker.lu.helpers

import android.content.Context

/** A shell, kept for its construction in Initializer. */
@Suppress("UNUSED_PARAMETER")
class AndroidPlayServicesChecker(context: Context)
