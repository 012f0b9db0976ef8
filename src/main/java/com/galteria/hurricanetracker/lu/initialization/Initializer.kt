/*
 * Initializer sets up the location SDK at most once per process until a run succeeds.
 * initializeLcs takes a one-permit semaphore on the caller's thread, starts a dedicated
 * HandlerThread and posts the wiring work to it. The posted block builds DAOs, the HTTP client,
 * the visit and transit managers, the login workers and the data uploader, and stores them in
 * DependencyInjector. It then marks success, releases the permit and goes on to log a session
 * event, refresh collection state and store new crash reports. The companion holds the shared
 * semaphore and flags: waitForInitialization blocks on that permit, and values set before init are
 * applied once and cleared.
 */
package com.galteria.hurricanetracker.lu.initialization

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread

import androidx.lifecycle.ProcessLifecycleOwner

import com.galteria.hurricanetracker.lu.AndroidConnectivityWrapper
import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.Utils
import com.galteria.hurricanetracker.lu.country_code.AndroidTimeZoneCountryCodeFetcher
import com.galteria.hurricanetracker.lu.crash_reports.AndroidCrashReportsGetter
import com.galteria.hurricanetracker.lu.crash_reports.Config
import com.galteria.hurricanetracker.lu.crash_reports.CrashReportsHelper
import com.galteria.hurricanetracker.lu.daos.AndroidBauCountriesDao
import com.galteria.hurricanetracker.lu.daos.AndroidDataLimitationsDao
import com.galteria.hurricanetracker.lu.daos.AndroidDataUploadDao
import com.galteria.hurricanetracker.lu.daos.AndroidForegroundConfigDao
import com.galteria.hurricanetracker.lu.daos.AndroidHighAccuracyLocationParams
import com.galteria.hurricanetracker.lu.daos.AndroidLastCrashTimeDao
import com.galteria.hurricanetracker.lu.daos.AndroidLastDataUpdateDao
import com.galteria.hurricanetracker.lu.daos.AndroidLastLocationDao
import com.galteria.hurricanetracker.lu.daos.AndroidLastLocationPermissionStateDao
import com.galteria.hurricanetracker.lu.daos.AndroidLocationCollectionRunningDao
import com.galteria.hurricanetracker.lu.daos.AndroidTelemetryDao
import com.galteria.hurricanetracker.lu.daos.AndroidTimeoutsDao
import com.galteria.hurricanetracker.lu.daos.AndroidWorkerDao
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.db.converters.AndroidLastLocationConverter
import com.galteria.hurricanetracker.lu.db.entities.AppCrashEvent
import com.galteria.hurricanetracker.lu.db.entities.EventName
import com.galteria.hurricanetracker.lu.db.entities.GenericEventSubName
import com.galteria.hurricanetracker.lu.helpers.AndroidBuildVersionChecker
import com.galteria.hurricanetracker.lu.helpers.AndroidCheckDevicePowerStatus
import com.galteria.hurricanetracker.lu.helpers.AndroidCheckIfDeviceConnectedToPower
import com.galteria.hurricanetracker.lu.helpers.AndroidDateUtils
import com.galteria.hurricanetracker.lu.helpers.AndroidEventEntityGenerator
import com.galteria.hurricanetracker.lu.helpers.AndroidMemoryHelper
import com.galteria.hurricanetracker.lu.helpers.AndroidPermissionChecker
import com.galteria.hurricanetracker.lu.helpers.AndroidPlayServicesChecker
import com.galteria.hurricanetracker.lu.helpers.AppLifecycleObserver
import com.galteria.hurricanetracker.lu.helpers.CheckLocationCollectionAvailability
import com.galteria.hurricanetracker.lu.helpers.EnableDisableLocationCollectionHelper
import com.galteria.hurricanetracker.lu.helpers.LocationCollectionStateHelper
import com.galteria.hurricanetracker.lu.helpers.LocationPermissionDataGenerator
import com.galteria.hurricanetracker.lu.helpers.SdkStateHelper
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.helpers.WifiConnectionHelper
import com.galteria.hurricanetracker.lu.location.AndroidLocationFetcherManager
import com.galteria.hurricanetracker.lu.location.AndroidVisitLocationProvider
import com.galteria.hurricanetracker.lu.location.CollectionStrategyManager
import com.galteria.hurricanetracker.lu.location.LocationFetcherBuilder
import com.galteria.hurricanetracker.lu.location.TransitManager
import com.galteria.hurricanetracker.lu.location.VisitManager
import com.galteria.hurricanetracker.lu.network.DataUploader
import com.galteria.hurricanetracker.lu.network.VolleyHttpClient
import com.galteria.hurricanetracker.lu.worker.AndroidWorkerManager
import com.galteria.hurricanetracker.lu.worker.LoginWorker

import java.util.Locale
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * The class keeps no instance state; every flag and the semaphore live in the companion, so
 * separate Initializer instances coordinate through the same permit.
 */
class Initializer {

    /**
     * Returns soon after posting the work, so callers learn the outcome only through
     * waitForInitialization or isInitializationFinishedSuccessfully. The permit is taken here on
     * the caller's thread and normally released on the handler thread. A second call made while
     * the first still holds the permit logs an error and returns without queuing.
     */
    fun initializeLcs(context: Context, baseUrl: String, appKey: String, caller: String) {
        // When the properties file is present, the method returns before isSetupCalled is set, so
        // waitForInitialization then returns false at once.
        if (Utils.doesLcsPropertiesExists(context)) {
            Logger.error(TAG, "Please remove lcs.properties file from assets folder!")
            return
        }

        // The flag is set before the permit is tried, so waitForInitialization will wait even when
        // this call then stops on a busy semaphore.
        isSetupCalled = true

        Logger.debug(TAG, "initializeLcs called from $caller")

        val storageAccessor = StorageAccessor(context)

        try {
            // The non-blocking tryAcquire means a concurrent call fails fast instead of waiting
            // for the run in progress.
            if (!semaphore.tryAcquire()) {
                Logger.error(TAG, "Cannot acquire semaphore now!!!!!!")
                return
            }

            // Nothing else will release the permit on this path, so it is released before
            // returning.
            if (initializationFinishedSuccessfully) {
                Logger.debug(TAG, "Already initialized successfully... doing nothing")
                semaphore.release()
                return
            }

            // The accessor is stored before any work is posted, so the handler block, the
            // pending-value helpers and waitForInitialization all read the same instance.
            DependencyInjector.storageAccessor = storageAccessor

            // A new HandlerThread per call that gets this far; it is started in
            // getHandlerWithThreadHandlerLooper. The thread of an earlier, failed call is quit.
            if (DependencyInjector.isLcsHandlerThreadInitialized) DependencyInjector.lcsHandlerThread.quitSafely()
            DependencyInjector.lcsHandlerThread = LcsHandlerThread()

            // The handler is bound to the looper of the HandlerThread just created. That thread is
            // started inside the helper.
            val handler: Handler = getHandlerWithThreadHandlerLooper()

            val lifecycleObserver = AppLifecycleObserver(context)
            // The observer is added on the calling thread, outside the posted block, so it is
            // registered even if the handler work later fails.
            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

            // Everything in this block runs in order on the single handler thread. Each
            // DependencyInjector field is assigned before later steps read it.
            handler.post {
                try {
                    Logger.info(TAG, "Lifecycle Event - Start of Initialization - Started")

                    // An empty app key releases the permit while the success flag stays false. Any
                    // waiter then gets false, and the handler thread stays alive.
                    if (appKey.isEmpty()) {
                        Logger.error(
                            TAG,
                            "Lifecycle Event - Start of Initialization - Failed due to bad arguments - applicationId is empty"
                        )
                        semaphore.release()
                        return@post
                    }

                    // This fills versionCode and versionName in memoryStoredData before the HTTP
                    // client and other components are built.
                    loadAppVersionData(context)
                    // The ID is read from storage, or created and stored on first run, and then
                    // passed to the HTTP client below.
                    val installationId = setupInstallationId(DependencyInjector.storageAccessor)
                    Logger.info(
                        TAG,
                        "Created a new sessionId ID ${DependencyInjector.memoryStoredData.sessionId}"
                    )

                    val timeOutsDao = AndroidTimeoutsDao(DependencyInjector.storageAccessor)

                    // One location fetcher manager is built here and shared by the visit manager,
                    // the transit manager and the enable/disable helper.
                    DependencyInjector.androidLocationFetcherManager =
                        LocationFetcherBuilder()
                            .buildLocationFetcher(context)

                    val eventEntityGenerator = AndroidEventEntityGenerator(
                        context,
                        GetDbObj(context)
                    )


                    // The client is built with the base URL, the app key and the installation ID
                    // from this call, plus its own timeout, event, user-ID and upload DAOs.
                    DependencyInjector.httpClient = VolleyHttpClient(
                        context,
                        baseUrl,
                        appKey,
                        installationId,
                        timeOutsDao,
                        eventEntityGenerator,
                        AndroidProviderUserIdDao(DependencyInjector.storageAccessor),
                        AndroidDataUploadDao(DependencyInjector.storageAccessor)
                    )


                    val androidHighAccuracyLocationParams = AndroidHighAccuracyLocationParams(
                        DependencyInjector.storageAccessor,
                        DependencyInjector.memoryStoredData
                    )

                    // This groups the permission, Play Services, build-version and consent checks.
                    // The group is wrapped with the SDK-enabled DAO below, and that single
                    // availability check is shared by the visit manager and the enable/disable
                    // helper.
                    val checkCollectLocationConditionsConfig: AndroidLocationFetcherManager.CheckCollectLocationConditionsConfig =
                        AndroidLocationFetcherManager.CheckCollectLocationConditionsConfig(
                            AndroidPermissionChecker(context),
                                AndroidPlayServicesChecker(context),
                                AndroidBuildVersionChecker(context),
                                AndroidCollectLocationConsentDao(DependencyInjector.storageAccessor)
                            )

                    val checkLocationAvailability =
                        CheckLocationCollectionAvailability(
                            CheckLocationCollectionAvailability.Config(
                                checkCollectLocationConditionsConfig,
                                    AndroidSdkEnabledDao(storageAccessor)
                                )
                            )
                    // The visit manager gets its own AndroidWorkerManager instance, separate from
                    // workerHelper. Both wrap AndroidWorkerDao over the same storage accessor.
                    DependencyInjector.visitManager =
                        VisitManager(
                            VisitManager.Config(
                                context, GetDbObj(context).db,
                                androidHighAccuracyLocationParams,
                                AndroidWorkerManager(
                                    context,
                                    AndroidWorkerDao(DependencyInjector.storageAccessor)
                                ),
                                    AndroidDateUtils(),
                                    AndroidVisitLocationProvider(),
                                    AndroidLastLocationDao(DependencyInjector.storageAccessor),
                                    AndroidDataLimitationsDao(DependencyInjector.storageAccessor),
                                    AndroidLastLocationConverter(),
                                    DependencyInjector.androidLocationFetcherManager,
                                    AndroidTelemetryDao(DependencyInjector.storageAccessor),
                                    checkLocationAvailability,
                                    AndroidLocationCollectionRunningDao(DependencyInjector.storageAccessor)
                            )
                    )

                    // The transit manager takes maxValidTimeBetweenLocationsMinutes from the same
                    // high-accuracy params object that the visit manager uses, so the two read one
                    // source.
                    DependencyInjector.collectionStrategyManager =
                        CollectionStrategyManager(
                            DependencyInjector.visitManager,
                            TransitManager(
                                TransitManager.Config(
                                    GetDbObj(context).db,
                                    AndroidLastLocationConverter(),
                                    DependencyInjector.androidLocationFetcherManager,
                                    androidHighAccuracyLocationParams.maxValidTimeBetweenLocationsMinutes
                                )
                            )
                        )

                    val loginDataDao = AndroidLoginDao(DependencyInjector.storageAccessor)


                    val locationPermissionDataGenerator = LocationPermissionDataGenerator(
                        AndroidPermissionChecker(context),
                        AndroidBuildVersionChecker(context)
                    )

                    // The result of checkState on this helper decides below whether the session
                    // event and the component state update run at all.
                    val bauTimeZoneSdkStateHelper = SdkStateHelper(
                        SdkStateHelper.Config(
                            AndroidBauCountriesDao(DependencyInjector.storageAccessor),
                                AndroidTimeZoneCountryCodeFetcher(),
                                AndroidSdkEnabledDao(DependencyInjector.storageAccessor),
                                AndroidCollectLocationConsentDao(DependencyInjector.storageAccessor),
                                locationPermissionDataGenerator
                            )
                        )

                    Logger.debug(TAG, "initlcs - create variables")

                    val workerHelper =
                            AndroidWorkerManager(
                                    context,
                                    AndroidWorkerDao(DependencyInjector.storageAccessor)
                            )

                    // TimeUnit.toMinutes truncates. For example, an expiration of 3600 seconds
                    // gives a period of 60 minutes, 90 seconds gives 1, and anything under 60
                    // seconds gives 0.
                    workerHelper.setPeriodicallyListenableWorker(
                            LoginWorker::class.java,
                            TimeUnit.SECONDS.toMinutes(loginDataDao.getLoginDataExpirationSeconds()),
                            "LoginWorker",
                            false,
                            true
                    )

                    Logger.debug(TAG, "initlcs - setting login one time worker")

                    // Besides the periodic login job, one login run is queued after
                    // WORKER_DELAY_IN_SEC (30 seconds).
                    workerHelper.setOneTimeListenableWorker(
                            LoginWorker::class.java,
                            false,
                            false,
                            WORKER_DELAY_IN_SEC
                    )

                    Logger.debug(TAG, "initlcs - updateLocationCollection")

                    // Applies a consent value set before init, if any. It runs here because it
                    // needs DependencyInjector.storageAccessor.
                    updateLocationCollection()

                    Logger.debug(TAG, "initlcs - updateProviderUserId")

                    // Applies a provider user ID set before init, in the same way as the consent
                    // value.
                    updateProviderUserId()


                    val wifiConnectionHelper = WifiConnectionHelper(
                        WifiConnectionHelper.Config(
                            context,
                            workerHelper,
                                AndroidPermissionChecker(context),
                                AndroidBuildVersionChecker(context),
                                androidHighAccuracyLocationParams,
                                AndroidConnectivityWrapper(context)
                            )
                    )

                    // This must be assigned before initializeDataUploader, which reads it from
                    // DependencyInjector.
                    DependencyInjector.enableDisableLocationCollectionHelper =
                        EnableDisableLocationCollectionHelper(
                            EnableDisableLocationCollectionHelper.Config(
                                bauTimeZoneSdkStateHelper,
                                    DependencyInjector.visitManager,
                                    workerHelper,
                                    AndroidLastDataUpdateDao(DependencyInjector.storageAccessor),
                                    AndroidLoginDao(DependencyInjector.storageAccessor),
                                    androidHighAccuracyLocationParams,
                                    DependencyInjector.androidLocationFetcherManager,
                                    checkLocationAvailability,
                                    AndroidDataUploadDao(DependencyInjector.storageAccessor),
                                    AndroidForegroundConfigDao(DependencyInjector.storageAccessor),
                                    wifiConnectionHelper
                                )
                    )


                    DependencyInjector.dataUploader =
                        initializeDataUploader(context)
                    // The flag is set before the release, so a waiter woken by that release reads
                    // true.
                    initializationFinishedSuccessfully = true

                    Logger.debug(TAG, "initlcs - releasing semaphore")


                    // The permit is released before the session event and the crash handling.
                    // waitForInitialization can therefore return while those steps are still
                    // running on this thread.
                    semaphore.release()

                    // When the SDK state is SDK_DISABLED, no session event is stored and component
                    // states are not updated, but crash data below is still handled.
                    if (bauTimeZoneSdkStateHelper.checkState() != SdkStateHelper.SdkStateEnum.SDK_DISABLED) {

                        Logger.debug(TAG, "initlcs - creating session started")
                        createSessionStartedEvent(context)

                        Logger.debug(
                            TAG,
                            "initlcs - checking if need to create permission changed event"
                        )
                        // updateLocationCollectionState reports whether the permission state
                        // changed, and the result is passed as the second argument. The third
                        // argument is true only when AppLifecycleObserver has recorded a start
                        // time above zero.
                        val hasPermissionStateChanged =
                            LocationCollectionStateHelper(
                                LocationCollectionStateHelper.Config(
                                    eventEntityGenerator,
                                        AndroidLastLocationPermissionStateDao(DependencyInjector.storageAccessor),
                                        AndroidPermissionChecker(context),
                                        AndroidBuildVersionChecker(context),
                                        AndroidCollectLocationConsentDao(DependencyInjector.storageAccessor),
                                        AndroidProviderUserIdDao(DependencyInjector.storageAccessor)
                                    )
                                ).updateLocationCollectionState()
                        DependencyInjector.enableDisableLocationCollectionHelper
                            .updateSdkComponentsState(
                                false,
                                hasPermissionStateChanged,
                                AppLifecycleObserver.getStartTime() > 0
                            )
                    }


                    Logger.debug(TAG, "initlcs - Collecting previous ANRs and crash reasons")
                    // This runs whatever the SDK state, and only after the permit has been
                    // released.
                    handlePreviousCrashData(context)

                    Logger.debug(TAG, "initlcs - done")


                } catch (e: Exception) {
                    Logger.error(TAG, "Got error at - initializeLcs - $e")
                    // Frees the permit taken in initializeLcs when a step before its release
                    // throws; initializationFinishedSuccessfully stays false.
                    if (!initializationFinishedSuccessfully) semaphore.release()
                }
            }

        } catch (e: Exception) {
            // Any exception on the caller's thread after the permit was taken, such as while
            // starting the thread or registering the observer, gives the permit back here.
            e.message?.let { Logger.error(TAG, it) }
            semaphore.release()
        }
    }

    /**
     * This is a one-shot hand-off. For example, if "abc" is pending and "xyz" is stored, "abc" is
     * written; if "abc" is already stored, nothing is written. In both cases the pending value is
     * then cleared, so it is never applied twice.
     */
    private fun updateProviderUserId() {
        val providerUserId = shouldSaveProviderUserId
        if (providerUserId != null) {
            val androidProviderUserIdDao =
                AndroidProviderUserIdDao(DependencyInjector.storageAccessor)
            if (androidProviderUserIdDao.providerUserId != providerUserId) {
                androidProviderUserIdDao.providerUserId = providerUserId
            }
        }
        shouldSaveProviderUserId = null
    }

    /**
     * A single Config carrying the last-crash-time DAO is passed to both the helper and the
     * getter, so both work from the same stored time. Each new event returned is stored as a
     * generic event, one at a time.
     */
    private fun handlePreviousCrashData(applicationContext: Context) {
        val crashReportsConfig = Config(
            AndroidLastCrashTimeDao(DependencyInjector.storageAccessor),
                AndroidBuildVersionChecker(applicationContext)
            )
        val crashReportsHelper =
            CrashReportsHelper(
                crashReportsConfig,
                AndroidCrashReportsGetter(
                    applicationContext,
                    crashReportsConfig
                )
            )
        val crashesList = crashReportsHelper.fetchNewCrashEvents()
        for (crashEvent in crashesList) {
            storeGenericEventForCrashReports(applicationContext, crashEvent)
            Logger.debug(TAG, "Stored crash report: $crashEvent")
        }
    }

    /**
     * A new event generator is built for each crash event. The event is stored under the
     * CRASHES_AND_ANRS sub-name along with the provider user-ID DAO.
     */
    private fun storeGenericEventForCrashReports(
        applicationContext: Context,
        crashEvent: AppCrashEvent
    ) {
        val providerUserIdDao =
            AndroidProviderUserIdDao(DependencyInjector.storageAccessor)
        AndroidEventEntityGenerator(
            applicationContext,
            GetDbObj(applicationContext)
        ).createAndStoreGenericEvent(
            providerUserIdDao,
            GenericEventSubName.CRASHES_AND_ANRS,
                crashEvent
            )
    }

    /**
     * Uses the same pattern as updateProviderUserId. The stored consent changes only when the
     * pending value differs, and the pending value is always reset to null afterwards.
     */
    private fun updateLocationCollection() {
        val shouldRun = shouldRunLocationCollection
        if (shouldRun != null) {
            Logger.debug(
                TAG,
                "handling shouldRunLocationCollection after init is completed"
            )
            val androidCollectLocationConsentDao =
                AndroidCollectLocationConsentDao(DependencyInjector.storageAccessor)
            if (androidCollectLocationConsentDao.hasLocationCollectionConsent != shouldRun) {
                androidCollectLocationConsentDao.hasLocationCollectionConsent = shouldRun
            }
        }
        shouldRunLocationCollection = null
    }

    /**
     * The session-started event carries the device time zone, the location permission data and the
     * current consent flag. It is inserted directly through the event DAO.
     */
    private fun createSessionStartedEvent(applicationContext: Context) {
        val timeZoneId = AndroidTimeZoneCountryCodeFetcher().getTimeZone()
        val collectLocationConsentDao =
            AndroidCollectLocationConsentDao(DependencyInjector.storageAccessor)
        val providerUserIdDao = AndroidProviderUserIdDao(DependencyInjector.storageAccessor)
        val event = AndroidEventEntityGenerator(
            applicationContext,
            GetDbObj(applicationContext)
        ).generateEventEntity(
            applicationContext,
            EventName.SESSION_STARTED,
            timeZoneId,
            LocationPermissionDataGenerator(
                AndroidPermissionChecker(applicationContext),
                    AndroidBuildVersionChecker(applicationContext)
                ),
                collectLocationConsentDao.hasLocationCollectionConsent,
                providerUserIdDao
            )

        // insertAll returns one row ID per inserted entity. Here that is a single ID, because one
        // event is passed.
        val insertedEntityIds: List<Long> = GetDbObj(
            applicationContext
        ).db.eventDao().insertAll(event)

        // Negative row ids mean the insert failed
        val errorIds =
            insertedEntityIds.filter { insertId: Long -> insertId < 0 }
        if (errorIds.isNotEmpty()) {
            Logger.error(TAG, "Error saving events to DB!")
        }
    }

    /**
     * From API 28 (P) on, the long version code is read; below that, the deprecated int field is
     * widened. For example, a version code of 42 gives 42L on either path. If the package is not
     * found, the stored values stay unchanged.
     */
    @Suppress("DEPRECATION")
    private fun loadAppVersionData(applicationContext: Context) {
        try {
            val packageInfo =
                applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
            val versionCode: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
            DependencyInjector.memoryStoredData.versionCode = versionCode
            DependencyInjector.memoryStoredData.versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error(TAG, e.toString())
        }
    }

    /**
     * The DependencyInjector object itself is passed into the helpers along with fresh DAOs.
     * Because enableDisableLocationCollectionHelper is read here, this must run after that field
     * is assigned.
     */
    private fun initializeDataUploader(applicationContext: Context): DataUploader {

        val androidUploadLocationHelpers: DataUploader.UploadLocationHelpers = DataUploader.UploadLocationHelpers(
            DependencyInjector,
                AndroidCheckDevicePowerStatus(applicationContext),
                AndroidCheckIfDeviceConnectedToPower(applicationContext),
                AndroidLastDataUpdateDao(DependencyInjector.storageAccessor),
                GetDbObj(applicationContext),
                AndroidMemoryHelper(),
                AndroidDataUploadDao(DependencyInjector.storageAccessor),
                AndroidTelemetryDao(DependencyInjector.storageAccessor),
                AndroidProviderUserIdDao(DependencyInjector.storageAccessor),
                AndroidForegroundConfigDao(DependencyInjector.storageAccessor),
                DependencyInjector.enableDisableLocationCollectionHelper
            )

        return DataUploader(androidUploadLocationHelpers)
    }

    /**
     * start must come before looper. HandlerThread.getLooper waits until a started thread has
     * prepared its looper, and starting the same thread twice throws, which is why each run
     * creates a fresh thread.
     */
    private fun getHandlerWithThreadHandlerLooper(): Handler {
        val handlerThread: HandlerThread = DependencyInjector.lcsHandlerThread
        handlerThread.start()
        val handlerThreadLooper = handlerThread.looper
        return Handler(handlerThreadLooper)
    }

    /**
     * Returns the stored ID when there is one. Otherwise it generates a UUID, uppercases it with
     * Locale.ROOT so the result does not depend on the device language, stores it and returns it.
     */
    private fun setupInstallationId(storageAccessor: StorageAccessor): String {
        val installationIdDao =
            InstallationIdDao(storageAccessor)
        var installationId = installationIdDao.installationId

        if (installationId == null) {
            installationId = UUIDGenerator.getNewGeneratedUUID().uppercase(Locale.ROOT)
            Logger.info(TAG, "Created a new installation ID $installationId")
            installationIdDao.setInstallationId(installationId)
        } else {
            Logger.info(TAG, "Using existing installation ID $installationId")
        }
        return installationId
    }

    /**
     * The companion is shared by every caller in the process. The semaphore and flags tie
     * initializeLcs to waitForInitialization.
     */
    companion object {
        // Held while initialization runs; waitForInitialization blocks on it
        private val semaphore = Semaphore(1)
        private var initializationFinishedSuccessfully = false
        private const val TAG = "Initializer"
        /**
         * This is the delay, in seconds, before the one-time login worker runs after init.
         */
        private const val WORKER_DELAY_IN_SEC = 30
        /**
         * Public and only ever set to true here; waitForInitialization refuses to wait while it is
         * false.
         */
        var isSetupCalled = false

        /**
         * Holds a consent value set before init finishes. updateLocationCollection writes it to
         * storage once and resets it to null.
         */
        var shouldRunLocationCollection: Boolean? = null

        val isInitializationFinishedSuccessfully: Boolean
            get() = initializationFinishedSuccessfully

        /**
         * Blocks the caller for up to the stored timeout. It takes the permit and gives it
         * straight back so init is never blocked by it, then returns the success flag either way.
         * For example, with a 10-second timeout and init still running, it logs an error after 10
         * seconds and returns false. After a failed run the permit is free, so it returns false at
         * once.
         */
        fun waitForInitialization(context: Context): Boolean {
            if (!isSetupCalled) {
                Logger.error(
                    TAG,
                    "cant wait for init since setup was not called!!!!!"
                )
                return false
            }
            Logger.debug(TAG, "starting waitForInitialization now")
            val timeOutsDao: AndroidTimeoutsDao
            // The shared accessor may not be set yet, for example when initializeLcs stopped on a
            // busy semaphore, so a local accessor is built from the context to read the timeout.
            if (DependencyInjector.isStorageAccessorInitialized) {
                timeOutsDao = AndroidTimeoutsDao(DependencyInjector.storageAccessor)
            } else {
                val storageAccessor = StorageAccessor(context)
                timeOutsDao = AndroidTimeoutsDao(storageAccessor)
            }
            if (semaphore.tryAcquire(
                    timeOutsDao.getInitSemaphoreTimeoutInSeconds()
                        .toLong(),
                    TimeUnit.SECONDS
                )
            ) {
                semaphore.release()
            } else {
                Logger.error(
                    TAG,
                    "cannot acquire semaphore after " + timeOutsDao.getInitSemaphoreTimeoutInSeconds()
                        .toLong() + " seconds!!!!!"
                )
            }
            return initializationFinishedSuccessfully
        }

        /**
         * Holds a provider user ID set before init finishes. updateProviderUserId stores it if it
         * differs and then clears it.
         */
        var shouldSaveProviderUserId: String? = null
    }
}
