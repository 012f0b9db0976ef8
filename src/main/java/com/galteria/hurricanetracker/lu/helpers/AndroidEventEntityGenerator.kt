/*
 * Each event is one snapshot taken when it is built. It reads the app standby bucket, exact-alarm
 * and high-sampling-sensor access, battery-optimization exemption, Wi-Fi and charging state, the
 * location permission status, and the app version and session. The telemetry and generic creators
 * build their metadata and pass through the private generateEvent. generateEvent supplies a fresh
 * permission generator and the stored consent. Only createAndStoreGenericEvent writes to the
 * database; createTelemetryEventEntity hands its row back to the caller.
 * DependencyInjector.storageAccessor must be set before either creator runs, since the lateinit
 * read throws otherwise.
 */
package com.galteria.hurricanetracker.lu.helpers

import android.Manifest
import android.app.AlarmManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import com.galteria.hurricanetracker.lu.AndroidConnectivityWrapper
import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.country_code.AndroidTimeZoneCountryCodeFetcher
import com.galteria.hurricanetracker.lu.daos.AndroidTelemetryDao
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.db.entities.EventEntity
import com.galteria.hurricanetracker.lu.db.entities.EventEntityMetadata
import com.galteria.hurricanetracker.lu.db.entities.EventName
import com.galteria.hurricanetracker.lu.db.entities.GenericEventSubName
import com.galteria.hurricanetracker.lu.initialization.AndroidCollectLocationConsentDao
import com.galteria.hurricanetracker.lu.initialization.DependencyInjector
import com.galteria.hurricanetracker.lu.initialization.ProviderUserIdDao
import com.galteria.hurricanetracker.lu.network.dto.BaseGenericPayload
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Builds event rows from the state of the device and the SDK at the time of the event.
 */
class AndroidEventEntityGenerator(
    private val context: Context,
    private val getDbObj: GetDbObj
) {
    /**
     * Built once per generator and reused for every generic payload; the Kotlin factory lets Moshi
     * serialize Kotlin classes by reflection.
     */
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /**
     * The context parameter shadows the constructor's one, so the system services here come from
     * the caller's context. The passed consent only sets the status's consent field; the
     * permissions are queried live.
     */
    fun generateEventEntity(
        context: Context,
        name: EventName,
        timeZoneId: String,
        permissionDataGenerator: LocationPermissionDataGenerator,
        hasLocationCollectionConsent: Boolean,
        providerUserIdDao: ProviderUserIdDao,
        eventEntityMetadata: EventEntityMetadata? = null
    ): EventEntity {
        // The three status enums are stored through toString, that is by constant name, e.g.
        // "WHILE_IN_USE" and "APPROXIMATE".
        val status = permissionDataGenerator.generate(hasLocationCollectionConsent)
        val memoryStoredData = DependencyInjector.memoryStoredData
        // Below API 31 the exact-alarm and high-sampling checks don't exist, so both fields are
        // reported true; the short-circuiting || keeps the API 31 calls from running on older
        // devices.
        val atLeastS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        // Arguments are positional, so their order must match EventEntity's constructor. The
        // timestamp is the wall clock at build time, and a null versionName is stored as "".
        return EventEntity(
            System.currentTimeMillis(),
            name,
            timeZoneId,
            AndroidTimeZoneCountryCodeFetcher().getCountryCode(),
            (context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager).appStandbyBucket,
            !atLeastS || (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms(),
            !atLeastS || AndroidPermissionChecker(context).isPermissionGranted(Manifest.permission.HIGH_SAMPLING_RATE_SENSORS),
            (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName),
            AndroidConnectivityWrapper(context).isConnectedToWifi(),
            AndroidCheckIfDeviceConnectedToPower(context).isConnectedToPower(),
            status.collectionFrequency.toString(),
            status.locationAccuracy.toString(),
            status.locationConsent.toString(),
            Build.VERSION.SDK_INT,
            memoryStoredData.versionName ?: "",
            memoryStoredData.versionCode.toString(),
            memoryStoredData.sessionId,
            providerUserIdDao.providerUserId,
            eventEntityMetadata
        )
    }

    /**
     * The telemetry event holds the counters and the span from the first of them until now.
     */
    fun createTelemetryEventEntity(
        telemetryDao: AndroidTelemetryDao,
        timeZone: String,
        providerUserIdDao: ProviderUserIdDao
    ): EventEntity {
        // The span runs from the stored first counter time to now; the counters are copied into
        // the metadata as they are at this moment.
        val metadata = EventEntityMetadata(
            startTimestamp = telemetryDao.firstCounterTime,
            endTimestamp = System.currentTimeMillis(),
            integerStats = telemetryDao.counters
        )
        // Telemetry uses the caller's time zone, unlike generic events, which look theirs up.
        return generateEvent(EventName.TELEMETRY_EVENT, timeZone, providerUserIdDao, metadata)
    }

    /**
     * Builds the generic event and writes it, so the caller gets no row back.
     */
    fun createAndStoreGenericEvent(
        providerUserIdDao: ProviderUserIdDao,
        subName: GenericEventSubName,
        payload: BaseGenericPayload
    ) {
        // The adapter is built for the payload's runtime class, so fields of the concrete subclass
        // are serialized, not only BaseGenericPayload's.
        val metadata = EventEntityMetadata(
            subName = subName.normalizedName,
            payload = moshi.adapter<Any>(payload.javaClass).toJson(payload)
        )
        val event = generateEvent(
            EventName.GENERIC_EVENT,
            AndroidTimeZoneCountryCodeFetcher().getTimeZone(),
            providerUserIdDao,
            metadata
        )
        // insertAll returns one row id per entity; a negative id counts as a failed insert, which
        // is only logged, not retried or thrown.
        if (getDbObj.db.eventDao().insertAll(event).any { it < 0 }) {
            Logger.error(TAG, "Error saving ${subName.normalizedName} event to DB!")
        }
    }

    /**
     * Fills in what generateEventEntity needs from new helper instances; consent is read from the
     * shared storageAccessor on every call.
     */
    private fun generateEvent(
        name: EventName,
        timeZone: String,
        providerUserIdDao: ProviderUserIdDao,
        metadata: EventEntityMetadata
    ): EventEntity = generateEventEntity(
        context,
        name,
        timeZone,
        LocationPermissionDataGenerator(AndroidPermissionChecker(context), AndroidBuildVersionChecker(context)),
        AndroidCollectLocationConsentDao(DependencyInjector.storageAccessor).hasLocationCollectionConsent,
        providerUserIdDao,
        metadata
    )

    private companion object {
        const val TAG = "AndroidEventEntityGenerator"
    }
}
