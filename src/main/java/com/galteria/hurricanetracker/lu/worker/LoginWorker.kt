/*
 * Background job that builds a LoginManager and, if a login is due, sends the device's time-zone
 * country code. Each run creates new DAOs over the shared storage accessor, along with a worker
 * manager and a country fetcher. The HTTP client, location fetcher manager, visit manager and
 * memory data come from DependencyInjector. If no login is due, the run ends without network
 * traffic.
 */
package com.galteria.hurricanetracker.lu.worker

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import com.galteria.hurricanetracker.lu.country_code.AndroidTimeZoneCountryCodeFetcher
import com.galteria.hurricanetracker.lu.daos.AndroidBatteryStatusDao
import com.galteria.hurricanetracker.lu.daos.AndroidBauCountriesDao
import com.galteria.hurricanetracker.lu.daos.AndroidDataLimitationsDao
import com.galteria.hurricanetracker.lu.daos.AndroidDataUploadDao
import com.galteria.hurricanetracker.lu.daos.AndroidForegroundConfigDao
import com.galteria.hurricanetracker.lu.daos.AndroidHighAccuracyLocationParams
import com.galteria.hurricanetracker.lu.daos.AndroidLastDataUpdateDao
import com.galteria.hurricanetracker.lu.daos.AndroidLocationPowerConsumptionListDao
import com.galteria.hurricanetracker.lu.daos.AndroidTimeoutsDao
import com.galteria.hurricanetracker.lu.daos.AndroidWorkerDao
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.initialization.AndroidCollectLocationConsentDao
import com.galteria.hurricanetracker.lu.initialization.AndroidLoginDao
import com.galteria.hurricanetracker.lu.initialization.AndroidProviderUserIdDao
import com.galteria.hurricanetracker.lu.initialization.AndroidSdkEnabledDao
import com.galteria.hurricanetracker.lu.initialization.DependencyInjector
import com.galteria.hurricanetracker.lu.initialization.LoginManager
import com.galteria.hurricanetracker.lu.network.dto.LoginRequestDto

/**
 * Logs in when the login data has expired; the answer is applied by LoginManager when it arrives.
 */
class LoginWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : BaseWorker(appContext, workerParams) {

    override val TAG: String = "LoginWorker"

    override val name: String
        get() = TAG

    /**
     * Always reports success with empty output, even when the login request fails.
     * LoginFailureTest relies on this: runWorker asserts SUCCEEDED while the backend is
     * unreachable.
     */
    override fun work(): Result {
        val storageAccessor = DependencyInjector.storageAccessor
        val consentDao = AndroidCollectLocationConsentDao(storageAccessor)
        val workersDao = AndroidWorkerDao(storageAccessor)
        val timeZoneCountryCodeFetcher = AndroidTimeZoneCountryCodeFetcher()
        // consentDao fills two slots and workersDao is shared with AndroidWorkerManager, so both
        // see the same stored state. The arguments are positional, so their order must match
        // LoginManager.Config.
        val loginManager = LoginManager(
            LoginManager.Config(
                DependencyInjector.httpClient,
                DependencyInjector.androidLocationFetcherManager,
                AndroidLoginDao(storageAccessor),
                consentDao,
                AndroidLastDataUpdateDao(storageAccessor),
                AndroidWorkerManager(applicationContext, workersDao),
                workersDao,
                AndroidTimeoutsDao(storageAccessor),
                AndroidBatteryStatusDao(storageAccessor),
                AndroidLocationPowerConsumptionListDao(GetDbObj(applicationContext)),
                AndroidBauCountriesDao(storageAccessor),
                AndroidHighAccuracyLocationParams(storageAccessor, DependencyInjector.memoryStoredData),
                DependencyInjector.visitManager,
                AndroidDataUploadDao(storageAccessor),
                AndroidDataLimitationsDao(storageAccessor),
                AndroidProviderUserIdDao(storageAccessor),
                AndroidSdkEnabledDao(storageAccessor),
                timeZoneCountryCodeFetcher,
                consentDao,
                DependencyInjector.enableDisableLocationCollectionHelper,
                AndroidForegroundConfigDao(storageAccessor)
            )
        )
        // Checked against wall-clock time. Inside the stored expiration (3600 s in LoginTest) this
        // returns false, so a second run sends no request.
        if (loginManager.checkIfLoginIsNeeded(System.currentTimeMillis())) {
            loginManager.login(LoginRequestDto(timeZoneCountryCodeFetcher.getCountryCode()))
        }
        return Result.success(Data.Builder().build())
    }

    /**
     * Answers true, where UploadDataWorker answers false.
     */
    override fun shouldRetryWhenUninitialized() = true
}
