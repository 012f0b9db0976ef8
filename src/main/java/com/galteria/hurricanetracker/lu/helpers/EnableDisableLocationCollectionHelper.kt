/*
 * updateSdkComponentsState asks SdkStateHelper for the state on each call. In the disabled state
 * it turns location off and stops the upload and telemetry workers; the login worker is not
 * stopped there. Otherwise it schedules login, upload and telemetry work before deciding on
 * location collection. AppLifecycleObserver calls it with both replace flags false and the
 * foreground flag, so worker intervals and location gating follow each start or stop of the app.
 */
package com.galteria.hurricanetracker.lu.helpers

import androidx.work.NetworkType
import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.daos.DataUploadDao
import com.galteria.hurricanetracker.lu.daos.ForegroundConfigDao
import com.galteria.hurricanetracker.lu.daos.HighAccuracyLocationParams
import com.galteria.hurricanetracker.lu.daos.LastDataUpdateDao
import com.galteria.hurricanetracker.lu.initialization.LoginDao
import com.galteria.hurricanetracker.lu.location.LocationFetcherManager
import com.galteria.hurricanetracker.lu.location.VisitManager
import com.galteria.hurricanetracker.lu.worker.CreateTelemetryEventWorker
import com.galteria.hurricanetracker.lu.worker.LoginWorker
import com.galteria.hurricanetracker.lu.worker.UploadDataWorker
import com.galteria.hurricanetracker.lu.worker.WorkerHelper
import java.util.concurrent.TimeUnit

/**
 * Starts or stops the periodic work and the location collection as the SDK state says.
 */
class EnableDisableLocationCollectionHelper(private val config: Config) {

    data class Config(
        val sdkStateHelper: SdkStateHelper,
        val visitManager: VisitManager,
        val workerHelper: WorkerHelper,
        val lastDataUpdateDao: LastDataUpdateDao,
        val loginDao: LoginDao,
        val highAccuracyLocationParams: HighAccuracyLocationParams,
        val locationFetcherManager: LocationFetcherManager,
        val checkLocationCollectionAvailability: CheckLocationCollectionAvailability,
        val dataUploadDao: DataUploadDao,
        val foregroundConfigDao: ForegroundConfigDao,
        val wifiConnectionHelper: WifiConnectionHelper
    )

    /**
     * Recomputed on every read through SdkStateHelper.checkState; nothing is cached.
     */
    val sdkState: SdkStateHelper.SdkStateEnum
        get() = config.sdkStateHelper.checkState()

    fun updateSdkComponentsState(
        replaceLoginWorker: Boolean,
        replaceUploadWorker: Boolean,
        isAppInForeground: Boolean
    ) {
        // Read once so every decision in this call rests on the same state.
        val state = sdkState
        Logger.debug(TAG, "updateSdkComponentsState - state = $state, isAppInForeground = $isAppInForeground")
        val workerHelper = config.workerHelper
        if (state == SdkStateHelper.SdkStateEnum.SDK_DISABLED) {
            config.locationFetcherManager.disableLocationFetcherManager()
            workerHelper.stopPeriodicallyListenableWorker(UPLOAD_WORKER_TAG)
            workerHelper.stopPeriodicallyListenableWorker(TELEMETRY_WORKER_TAG)
            return
        }
        // The foreground state changes both the upload interval and the location gate below.
        val isForegroundState = state == SdkStateHelper.SdkStateEnum.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_FOREGROUND

        // The stored seconds are truncated to whole minutes, e.g. 3599 s gives 59 min and an unset
        // 0 gives 0.
        workerHelper.setPeriodicallyListenableWorker(
            LoginWorker::class.java,
            TimeUnit.SECONDS.toMinutes(config.loginDao.loginDataExpirationSeconds),
            LOGIN_WORKER_TAG,
            replaceLoginWorker,
            true
        )
        // Foreground uses seconds converted to minutes (900 s gives 15); background uses the
        // stored minutes as they are.
        val uploadIntervalInMinutes = if (isForegroundState) {
            TimeUnit.SECONDS.toMinutes(config.lastDataUpdateDao.foregroundMinUploadIntervalInSeconds)
        } else {
            config.lastDataUpdateDao.minUploadIntervalInMinutes
        }
        workerHelper.setPeriodicallyListenableWorker(
            UploadDataWorker::class.java,
            uploadIntervalInMinutes,
            UPLOAD_WORKER_TAG,
            replaceUploadWorker,
            true
        )
        val telemetryInterval = config.dataUploadDao.telemetryCollectionIntervalSeconds
        // A zero or negative interval turns telemetry off. Otherwise, e.g. 3600 s gives a 60 min
        // worker that is never replaced and needs no network.
        if (telemetryInterval > 0) {
            workerHelper.setPeriodicallyListenableWorker(
                CreateTelemetryEventWorker::class.java,
                TimeUnit.SECONDS.toMinutes(telemetryInterval),
                TELEMETRY_WORKER_TAG,
                false,
                NetworkType.NOT_REQUIRED
            )
        } else {
            workerHelper.stopPeriodicallyListenableWorker(TELEMETRY_WORKER_TAG)
        }

        // In the background state availability alone decides. In the foreground state the app must
        // also be in the foreground with the foreground config enabled, e.g. available but app
        // stopped means off.
        val shouldCollect = config.checkLocationCollectionAvailability.isLocationCollectionAvailable() &&
                (!isForegroundState || (isAppInForeground && config.foregroundConfigDao.enabled))
        if (shouldCollect) {
            config.locationFetcherManager.enableLocationFetcherManager()
        } else {
            config.locationFetcherManager.disableLocationFetcherManager()
        }
    }

    private companion object {
        const val TAG = "EnableDisableLocationCollectionHelper"
        const val LOGIN_WORKER_TAG = "LoginWorker"
        const val UPLOAD_WORKER_TAG = "UploadDataWorker"
        const val TELEMETRY_WORKER_TAG = "CreateTelemetryEventWorker"
    }
}
