package com.galteria.hurricanetracker.lu.worker

import com.galteria.hurricanetracker.lu.daos.WorkersDao
import java.util.UUID

/**
 * Unique work names are the tag plus a stored suffix, which is renewed when a work comes back
 * cancelled.
 */
class WorkNamesGenerator(private val workersDao: WorkersDao) : WorkNamesGeneration {

    override val shouldRenameWorkerIfCancelled: Boolean
        get() = workersDao.shouldRenameWorkerIfCancelled

    override fun workUniqueNameForTag(tag: String): String {
        val suffix = workersDao.workerNameSuffix
        return if (suffix.isEmpty()) tag else "$tag-$suffix"
    }

    override fun renewUniqueNameForTag() {
        workersDao.workerNameSuffix = UUID.randomUUID().toString()
    }
}
