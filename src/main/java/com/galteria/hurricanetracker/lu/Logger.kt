package com.galteria.hurricanetracker.lu

import android.util.Log

/**
 * The SDK's single log sink; every message goes to android.util.Log under the caller's tag.
 */
object Logger {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun error(tag: String, throwable: Throwable) {
        Log.e(tag, throwable.message ?: throwable::class.java.name, throwable)
    }
}
