/*
 * Contract for deriving unique work names from tags and renewing them.
 */
package com.galteria.hurricanetracker.lu.worker

interface WorkNamesGeneration {
    val shouldRenameWorkerIfCancelled: Boolean

    fun workUniqueNameForTag(tag: String): String

    fun renewUniqueNameForTag()
}
