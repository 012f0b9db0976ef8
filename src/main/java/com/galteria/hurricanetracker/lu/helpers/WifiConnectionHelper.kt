package com.galteria.hurricanetracker.lu.helpers

import android.content.Context
import com.galteria.hurricanetracker.lu.AndroidConnectivityWrapper
import com.galteria.hurricanetracker.lu.daos.HighAccuracyLocationParams
import com.galteria.hurricanetracker.lu.worker.WorkerHelper

/** A shell, kept for its construction in Initializer. */
@Suppress("UNUSED_PARAMETER")
class WifiConnectionHelper(config: Config) {

    /** A shell, kept for its construction in Initializer. */
    class Config(
        context: Context,
        workerHelper: WorkerHelper,
        permissionChecker: AndroidPermissionChecker,
        buildVersionChecker: BuildVersionChecker,
        highAccuracyLocationParams: HighAccuracyLocationParams,
        connectivityWrapper: AndroidConnectivityWrapper
    )
}
