package com.galteria.hurricanetracker.lu.daos

interface WorkersDao {
    var shouldRenameWorkerIfCancelled: Boolean
    // Appended to unique work names; renewed when a work comes back cancelled.
    var workerNameSuffix: String
}
