/*
 * Decides when the SDK must log in again, sends the login request and applies the server's
 * configuration to the stored settings. checkIfLoginIsNeeded either honours a one-shot
 * manual-login flag or compares the time elapsed since the last login with the stored TTL. login
 * hands the request to the HTTP client, whose callback routes a response to handleLoginResponse
 * and an exception to handleLoginError. handleLoginResponse works out which workers need replacing
 * from the old stored values before updateConfig overwrites them, then updateLocationCollection
 * may stop location fetching and asks the helper to refresh the SDK components.
 */
package com.galteria.hurricanetracker.lu.initialization

import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.country_code.TimeZoneCountryCodeFetcher
import com.galteria.hurricanetracker.lu.daos.BatteryStatusDao
import com.galteria.hurricanetracker.lu.daos.BauCountriesDao
import com.galteria.hurricanetracker.lu.daos.DataLimitationsDao
import com.galteria.hurricanetracker.lu.daos.DataUploadDao
import com.galteria.hurricanetracker.lu.daos.ForegroundConfigDao
import com.galteria.hurricanetracker.lu.daos.HighAccuracyLocationParams
import com.galteria.hurricanetracker.lu.daos.LastDataUpdateDao
import com.galteria.hurricanetracker.lu.daos.LocationPowerConsumptionListDao
import com.galteria.hurricanetracker.lu.daos.TimeoutsDao
import com.galteria.hurricanetracker.lu.daos.WorkersDao
import com.galteria.hurricanetracker.lu.deepEquals
import com.galteria.hurricanetracker.lu.helpers.AppLifecycleObserver
import com.galteria.hurricanetracker.lu.helpers.EnableDisableLocationCollectionHelper
import com.galteria.hurricanetracker.lu.helpers.SdkStateHelper
import com.galteria.hurricanetracker.lu.location.LocationFetcherManager
import com.galteria.hurricanetracker.lu.location.VisitManager
import com.galteria.hurricanetracker.lu.network.HttpClient
import com.galteria.hurricanetracker.lu.network.dto.LoginRequestDto
import com.galteria.hurricanetracker.lu.network.dto.LoginResponseDto
import com.galteria.hurricanetracker.lu.worker.UploadDataWorker
import com.galteria.hurricanetracker.lu.worker.WorkerHelper
import java.util.concurrent.TimeUnit

/**
 * Holds no state of its own beyond the injected Config; all persistent values live in the DAOs it
 * writes to.
 */
internal class LoginManager(
    private val config: Config
)
{

    /**
     * Bundles every collaborator the manager reads or writes, so callers construct it once with
     * all dependencies.
     */
    data class Config(
        val httpClient: HttpClient,
        val locationManager: LocationFetcherManager,
        val login: LoginDao,
        val collectLocationDao: CollectLocationDao,
        val lastDataUpdateDao: LastDataUpdateDao,
        val workerHelper: WorkerHelper,
        val workersDao: WorkersDao,
        val timeoutsDao: TimeoutsDao,
        val batteryStatusDao: BatteryStatusDao,
        val locationPowerConsumptionListDao: LocationPowerConsumptionListDao,
        val bauCountriesDao: BauCountriesDao,
        val highAccuracyLocationParams: HighAccuracyLocationParams,
        val visitManager: VisitManager,
        val dataUploadDao: DataUploadDao,
        val dataLimitationsDao: DataLimitationsDao,
        val providerUserIdDao: ProviderUserIdDao,
        val enabledDao: SdkEnabledDao,
        val timeZoneCountryCodeFetcher: TimeZoneCountryCodeFetcher,
        val locationConsentDao: LocationConsentDao,
        val enableDisableLocationCollectionHelper: EnableDisableLocationCollectionHelper,
        val foregroundConfigDao: ForegroundConfigDao
    )

    private companion object
    {
        const val TAG = "LoginManager"
    }

    /**
     * Returns true when a login must happen now; currentTime is in milliseconds, the same unit
     * stored in lastLoginTime by updateConfig.
     */
    fun checkIfLoginIsNeeded(
        currentTime: Long,
    ): Boolean {
        // A manual login request takes priority over the TTL check.
        if(DependencyInjector.getMemoryStoredData().getDoManualLogin()) {
            Logger.debug(TAG, "manual login was called")
            // The flag is cleared here, so only the next check is forced and later checks fall
            // back to the TTL comparison.
            DependencyInjector.getMemoryStoredData().setDoManualLogin(false)
            return true
        }

        // toSeconds truncates, e.g. currentTime 10_000_000 and lastLoginTime 6_400_500 give 3599
        // seconds, not 3599.5.
        val timeSinceLastLoginInSeconds =
            TimeUnit.MILLISECONDS.toSeconds( currentTime - config.login.lastLoginTime)

        // The comparison is strict: with a TTL of 3600, exactly 3600 seconds elapsed still returns
        // false. A lastLoginTime later than currentTime gives a negative span and also returns
        // false.
        val isLoginNeeded = timeSinceLastLoginInSeconds > config.login.loginDataExpirationSeconds
        Logger.debug(
            TAG,
            "timeSinceLastLoginInSeconds = $timeSinceLastLoginInSeconds," +
                    " isLoginNeeded = $isLoginNeeded"
        )
        return isLoginNeeded
    }

    fun login(loginRequest: LoginRequestDto) {
        // If the callback delivers both a response and an exception, both handlers run; if both
        // are null, nothing happens.
        config.httpClient.login(loginRequest) { dto, e ->
            if (dto != null) {
                handleLoginResponse(dto)
            }
            if (e != null) {
                handleLoginError(e)
            }
        }
    }
    
    private fun handleLoginResponse(response: LoginResponseDto) {
        config.enabledDao.enabled = response.isEnabled
        // The state is read once and reused for both worker decisions and the SDK_DISABLED check
        // below.
        val sdkState = config.enableDisableLocationCollectionHelper.sdkState
        var shouldReplaceUploadWorker = false
        var shouldReplaceLoginWorker = false
        if (response.config != null) {
            // Must be computed before updateConfig stores the new TTL, otherwise the stored and
            // received values would always match. Example: stored 3600, received 7200 gives true.
            shouldReplaceLoginWorker = (config.login.loginDataExpirationSeconds != response.config.loginTtlSeconds)
            if (sdkState == SdkStateHelper.SdkStateEnum.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_FOREGROUND) {
                val foregroundDataUploadIntervalInSeconds =
                    config.lastDataUpdateDao.foregroundMinUploadIntervalInSeconds
                // Short-circuiting makes the !! reach only a non-null intervals object; a missing
                // foreground config or intervals forces a replacement.
                shouldReplaceUploadWorker = response.config.foregroundConfig == null ||
                        response.config.foregroundConfig.intervals == null ||
                        (foregroundDataUploadIntervalInSeconds != response.config.foregroundConfig.intervals!!.dataUploadIntervalInSeconds.toLong())
            } else {
                // Outside foreground collection, only the upload interval in minutes decides
                // whether the upload worker is replaced.
                shouldReplaceUploadWorker =
                    (config.lastDataUpdateDao.minUploadIntervalInMinutes != response.config.minUploadIntervalInMinutes)
            }
        }
        // Order matters: the flags above come from the old values, the new values are stored here,
        // and only then are components refreshed with those flags.
        updateConfig(response)
        updateLocationCollection(response, shouldReplaceLoginWorker, shouldReplaceUploadWorker)
        if (sdkState == SdkStateHelper.SdkStateEnum.SDK_DISABLED) {
            // When the SDK is disabled, a one-time upload worker is scheduled on every successful
            // response.
            config.workerHelper.setOneTimeListenableWorker(UploadDataWorker::class.java, true, true)
        }
        if (response.config != null) {
            // Success is logged only when the response carried a configuration.
            Logger.info(TAG, "Lifecycle Event - During Initialization - Fetched Configurations")
            Logger.info(TAG, "Lifecycle Event - End of Initialization - Initialized successfully!")
        }
    }

    /**
     * Does nothing without a configuration in the response, so the component state is refreshed
     * only after updateConfig has stored new values.
     */
    private fun updateLocationCollection(
        response: LoginResponseDto,
        shouldReplaceLoginWorker: Boolean,
        shouldReplaceUploadWorker: Boolean
    ) {
        if (response.config != null) {
            // The collection mechanism list is compared only while collecting in the background.
            if (config.enableDisableLocationCollectionHelper.sdkState ==
                SdkStateHelper.SdkStateEnum.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_BACKGROUND) {
                if (!deepEquals(
                        config.locationPowerConsumptionListDao.locationPowerConsumption,
                        response.config.androidCollectionMechanisms
                    )
                ) {
                    // Disable tracking if the list from the server is different from the existing list
                    disableLocationCollection()
                    // The new list is stored after disabling, so the next login with an identical
                    // list does not disable collection again.
                    config.locationPowerConsumptionListDao.locationPowerConsumption =
                        response.config.androidCollectionMechanisms
                    Logger.info(
                        TAG,
                        "Change on location sources list. disable current run"
                    )
                }
            }
            // The last argument is true only when AppLifecycleObserver reports a positive start
            // time.
            config.enableDisableLocationCollectionHelper.updateSdkComponentsState(
                shouldReplaceLoginWorker,
                shouldReplaceUploadWorker,
                AppLifecycleObserver.getStartTime() > 0
            )
        }
    }

    /**
     * Copies every field of the response configuration into its DAO; a null configuration leaves
     * all stored values untouched.
     */
    private fun updateConfig(
        response: LoginResponseDto
    ) {
        // The lambda parameter shadows the class field, which is why the DAOs are reached through
        // this.config.
        response.config?.let { config ->
            this.config.login.loginDataExpirationSeconds =
                if (config.loginTtlSeconds > 0) config.loginTtlSeconds else 0L
            // The login time is recorded only when a configuration arrives, so a response without
            // one does not restart the TTL.
            this.config.login.lastLoginTime = System.currentTimeMillis()
            this.config.collectLocationDao.shouldCollectLocation = config.locationCollectionEnabled
            this.config.lastDataUpdateDao.minUploadIntervalInMinutes =
                config.minUploadIntervalInMinutes
            this.config.timeoutsDao.dataTimeout = config.dataRequestTimeoutSeconds
            this.config.timeoutsDao.loginTimeout = config.loginRequestTimeoutSeconds
            this.config.timeoutsDao.initSemaphoreTimeoutInSeconds =
                config.initSemaphoreTimeoutInSeconds
            this.config.timeoutsDao.runningCodeTimeoutInSeconds = config.runningCodeTimeoutInSeconds
            this.config.workersDao.shouldRenameWorkerIfCancelled =
                config.shouldRenameWorkerIfCancelled

            this.config.bauCountriesDao.bauCountries = config.bauCountries
            this.config.dataUploadDao.enableNetworkMeasureCollection =
                config.enableNetworkMeasureCollection
            // Seconds are converted to milliseconds, e.g. 300 becomes 300000.
            this.config.batteryStatusDao.batterySampleTtlMillis = config.batterySampleTtlSeconds * 1000
            this.config.batteryStatusDao.chargerSampleTtlMillis = config.chargerSampleTtlSeconds * 1000

            this.config.highAccuracyLocationParams.suspectedVisitThresholdSeconds =
                config.suspectedVisitThresholdSeconds
            this.config.highAccuracyLocationParams.suspectedVisitThresholdMeters =
                config.suspectedVisitThresholdMeters

            this.config.highAccuracyLocationParams.HALCEnabled = config.HALCEnabled
            this.config.highAccuracyLocationParams.HALCDurationSeconds =
                config.HALCDurationSeconds
            this.config.highAccuracyLocationParams.HALCInterval = config.HALCInterval
            this.config.highAccuracyLocationParams.HALCFastestInterval =
                config.HALCFastestInterval
            this.config.highAccuracyLocationParams.smallestDisplacement =
                config.smallestDisplacement

            this.config.highAccuracyLocationParams.HALCTimeframeInMinutes =
                config.HALCTimeframeInMinutes
            this.config.highAccuracyLocationParams.maxHALCInTimeframe = config.maxHALC

            this.config.highAccuracyLocationParams.useWifiForVisits = config.useWifiForVisits
            this.config.highAccuracyLocationParams.useGeofenceForVisits =
                config.useGeofenceForVisits
            this.config.highAccuracyLocationParams.useBroadcastReceiverForWifi =
                config.useBroadcastReceiverForWifi

            this.config.dataUploadDao.maxLocationsRowsPerBatch = config.maxLocationsRowsPerBatch
            this.config.dataUploadDao.maxEventsRowsPerBatch = config.maxEventsRowsPerBatch
            this.config.dataUploadDao.deleteLocationsOlderThanInHours =
                config.deleteLocationsOlderThanInHours
            this.config.dataUploadDao.deleteEventsOlderThanInHours =
                config.deleteEventsOlderThanInHours

            this.config.dataUploadDao.telemetryCollectionIntervalSeconds =
                config.telemetryCollectionIntervalSeconds


            this.config.dataLimitationsDao.intervalToleranceForStoringInPercentages =
                config.intervalToleranceForStoringInPercentages
            this.config.dataLimitationsDao.HALCIntervalToleranceForStoringInPercentages =
                config.HALCIntervalToleranceForStoringInPercentages
            this.config.dataLimitationsDao.accuracyThresholdMeters =
                config.accuracyThresholdMeters

            this.config.highAccuracyLocationParams.HALCNumOfRowsOnTempDb =
                config.HALCNumOfRowsOnTempDb
            this.config.highAccuracyLocationParams.maxValidTimeBetweenLocationsMinutes =
                config.maxValidTimeBetweenLocationsMinutes
            this.config.highAccuracyLocationParams.HALCForceOneHighPowerLocation =
                config.HALCForceOneHighPowerLocation
            // The list is converted to an IntArray for storage.
            this.config.highAccuracyLocationParams.forceHighPowerIntervals =
                config.forceHighPowerIntervalsList.toIntArray()

            // Foreground settings are written only when present; otherwise the previously stored
            // foreground values remain.
            if (response.config.foregroundConfig != null) {
                this.config.foregroundConfigDao.enabled = response.config.foregroundConfig.enabled
                response.config.foregroundConfig.intervals?.let { intervals ->
                    this.config.foregroundConfigDao.minIntervalInSeconds =
                        intervals.minIntervalInSeconds
                    this.config.foregroundConfigDao.maxIntervalInSeconds =
                        intervals.maxIntervalInSeconds
                    // Increase values are written only when sent, so an absent value keeps the
                    // stored one.
                    intervals.intervalIncreaseSeconds?.let {
                        this.config.foregroundConfigDao.intervalIncreaseSeconds = it.toInt()
                    }
                    intervals.intervalIncreaseExponent?.let {
                        this.config.foregroundConfigDao.intervalIncreaseExponent = it.toInt()
                    }
                    // This stored value is what the next login compares against when deciding to
                    // replace the upload worker.
                    this.config.lastDataUpdateDao.foregroundMinUploadIntervalInSeconds =
                        intervals.dataUploadIntervalInSeconds.toLong()
                }
                // Limits are optional and applied as a group when present.
                response.config.foregroundConfig.limits?.let { limits ->
                    this.config.foregroundConfigDao.maxAllowedSignalsPerSession =
                        limits.maxAllowedSignalsPerSession
                    this.config.foregroundConfigDao.maxAllowedSignalsPerDay =
                        limits.maxAllowedSignalsPerDay
                    this.config.foregroundConfigDao.deleteOlderEventsThanInHours =
                        limits.deleteOlderEventsThanInHours
                    this.config.foregroundConfigDao.deleteOlderLocationsThanInHours =
                        limits.deleteOlderLocationsThanInHours
                }
            }
        }
    }

    /**
     * Stops the location fetcher when the collection mechanisms changed during background
     * collection.
     */
    private fun disableLocationCollection() {
        config.locationManager.disableLocationFetcherManager()
    }

    /**
     * Logs the exception message, or its class when the message is null; no retry happens here.
     */
    private fun handleLoginError(e: Exception) {
        Logger.error(
            TAG,
            "Lifecycle Event - During Initialization - Failed to fetch configurations -  ${e.message ?: e::class.java}"
        )
    }
}
