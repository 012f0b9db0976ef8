package com.galteria.hurricanetracker.lu.network

import android.content.Context
import android.os.Build
import com.galteria.hurricanetracker.lu.AndroidConnectivityWrapper
import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.country_code.AndroidTimeZoneCountryCodeFetcher
import com.galteria.hurricanetracker.lu.daos.AndroidTelemetryDao
import com.galteria.hurricanetracker.lu.daos.DataUploadDao
import com.galteria.hurricanetracker.lu.daos.ForegroundConfigDao
import com.galteria.hurricanetracker.lu.daos.LastDataUpdateDao
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.db.LcsDatabase
import com.galteria.hurricanetracker.lu.db.entities.AppCrashEvent
import com.galteria.hurricanetracker.lu.db.entities.EventEntity
import com.galteria.hurricanetracker.lu.db.entities.EventName
import com.galteria.hurricanetracker.lu.db.entities.GenericEventSubName
import com.galteria.hurricanetracker.lu.db.entities.LocationEntity
import com.galteria.hurricanetracker.lu.helpers.AndroidCheckDevicePowerStatus
import com.galteria.hurricanetracker.lu.helpers.AndroidCheckIfDeviceConnectedToPower
import com.galteria.hurricanetracker.lu.helpers.AndroidMemoryHelper
import com.galteria.hurricanetracker.lu.helpers.EnableDisableLocationCollectionHelper
import com.galteria.hurricanetracker.lu.helpers.SdkStateHelper
import com.galteria.hurricanetracker.lu.initialization.DependencyInjector
import com.galteria.hurricanetracker.lu.initialization.ProviderUserIdDao
import com.galteria.hurricanetracker.lu.network.dto.BaseEvent
import com.galteria.hurricanetracker.lu.network.dto.BaseGenericPayload
import com.galteria.hurricanetracker.lu.network.dto.ConsentEventPayload
import com.galteria.hurricanetracker.lu.network.dto.DataPackage
import com.galteria.hurricanetracker.lu.network.dto.DataRequestDto
import com.galteria.hurricanetracker.lu.network.dto.DataRequestMetadata
import com.galteria.hurricanetracker.lu.network.dto.GenericEvent
import com.galteria.hurricanetracker.lu.network.dto.NetworkRequestPayload
import com.galteria.hurricanetracker.lu.network.dto.NetworkResponsePayload
import com.galteria.hurricanetracker.lu.network.dto.SessionStartedEvent
import com.galteria.hurricanetracker.lu.network.dto.TelemetryEvent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Sends the oldest stored locations and events to the backend, and removes them once the
 * backend has accepted them.
 */
class DataUploader(private val helpers: UploadLocationHelpers) {

    data class UploadLocationHelpers(
        val dependencyInjector: DependencyInjector,
        val checkDevicePowerStatus: AndroidCheckDevicePowerStatus,
        val checkIfDeviceConnectedToPower: AndroidCheckIfDeviceConnectedToPower,
        val lastDataUpdateDao: LastDataUpdateDao,
        val getDbObj: GetDbObj,
        val memoryHelper: AndroidMemoryHelper,
        val dataUploadDao: DataUploadDao,
        val telemetryDao: AndroidTelemetryDao,
        val providerUserIdDao: ProviderUserIdDao,
        val foregroundConfigDao: ForegroundConfigDao,
        val enableDisableLocationCollectionHelper: EnableDisableLocationCollectionHelper
    )

    private val moshi: Moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

    /**
     * Deletes the expired rows, then sends one batch of the oldest ones. It returns without
     * waiting for the answer: on success the sent rows are deleted and the upload time stored, on
     * failure the rows stay for the next run.
     */
    fun uploadData(context: Context) {
        val now = System.currentTimeMillis()
        val db = helpers.getDbObj.db

        deleteOlderData(db, now)

        val locations: List<LocationEntity> =
            db.locationDao().getOldestLocationsLimitedAmount(helpers.dataUploadDao.maxLocationsRowsPerBatch)
        val eventEntities: List<EventEntity> =
            db.eventDao().getOldestEventsLimitedAmount(helpers.dataUploadDao.maxEventsRowsPerBatch)

        // Rows that cannot be rebuilt are not sent, so they are not deleted either; they stay
        // until they expire.
        val sentEventEntities = mutableListOf<EventEntity>()
        val events = mutableListOf<BaseEvent>()
        eventEntities.forEach { entity ->
            toEvent(entity)?.let { event ->
                sentEventEntities.add(entity)
                events.add(event)
            }
        }

        if (locations.isEmpty() && events.isEmpty()) {
            Logger.debug(TAG, "No locations or events to upload")
            return
        }

        val lastDataUpdate = helpers.lastDataUpdateDao.lastDataUpdate
        val memoryStoredData = helpers.dependencyInjector.memoryStoredData
        val metadata = DataRequestMetadata(
            timestamp = now,
            timezone = AndroidTimeZoneCountryCodeFetcher().getTimeZone(),
            isConnectedToWifi = AndroidConnectivityWrapper(context).isConnectedToWifi(),
            isConnectedToCharger = helpers.checkIfDeviceConnectedToPower.isConnectedToPower(),
            // 0 until the first successful upload.
            secondsSinceLastUpload = if (lastDataUpdate == 0L) {
                0L
            } else {
                TimeUnit.MILLISECONDS.toSeconds(now - lastDataUpdate)
            },
            runningVersion = memoryStoredData.versionName ?: "",
            appVersion = memoryStoredData.versionCode.toString(),
            osVersion = Build.VERSION.SDK_INT.toString(),
            sessionId = memoryStoredData.sessionId
        )
        val dataRequest = DataRequestDto(
            metadata,
            DataPackage(locations, locations.count { it.timestamp > lastDataUpdate }),
            DataPackage(events, sentEventEntities.count { it.timestamp > lastDataUpdate })
        )

        Logger.debug(TAG, "Uploading ${locations.size} locations and ${events.size} events")
        helpers.dependencyInjector.httpClient.uploadData(dataRequest) { _, error ->
            if (error == null) {
                handleUploadSuccess(db, locations, sentEventEntities, now)
            } else {
                handleUploadError(error)
            }
        }
    }

    /**
     * In the foreground collection state the foreground limits decide what has expired.
     */
    private fun deleteOlderData(db: LcsDatabase, now: Long) {
        val isForegroundState = helpers.enableDisableLocationCollectionHelper.sdkState ==
                SdkStateHelper.SdkStateEnum.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_FOREGROUND
        val locationsHours = if (isForegroundState) {
            helpers.foregroundConfigDao.deleteOlderLocationsThanInHours
        } else {
            helpers.dataUploadDao.deleteLocationsOlderThanInHours
        }
        val eventsHours = if (isForegroundState) {
            helpers.foregroundConfigDao.deleteOlderEventsThanInHours
        } else {
            helpers.dataUploadDao.deleteEventsOlderThanInHours
        }

        val deletedLocations =
            db.locationDao().deleteOlderData(now - TimeUnit.HOURS.toMillis(locationsHours.toLong()))
        val deletedEvents =
            db.eventDao().deleteOlderData(now - TimeUnit.HOURS.toMillis(eventsHours.toLong()))
        Logger.debug(
            TAG,
            "Deleted $deletedLocations locations older than $locationsHours hours" +
                    " and $deletedEvents events older than $eventsHours hours"
        )
    }

    /**
     * Runs on the thread that delivers the answer (the main thread for Volley).
     */
    private fun handleUploadSuccess(
        db: LcsDatabase,
        locations: List<LocationEntity>,
        eventEntities: List<EventEntity>,
        uploadTime: Long
    ) {
        Logger.info(TAG, "Uploaded ${locations.size} locations and ${eventEntities.size} events")
        db.locationDao().delete(*locations.toTypedArray())
        db.eventDao().delete(*eventEntities.toTypedArray())
        helpers.lastDataUpdateDao.lastDataUpdate = uploadTime
        helpers.telemetryDao.increment(AndroidTelemetryDao.UPLOADS_SUCCEEDED)
    }

    private fun handleUploadError(error: Exception) {
        Logger.error(TAG, "Upload failed, the data is kept for the next upload: $error")
        helpers.telemetryDao.increment(AndroidTelemetryDao.UPLOADS_FAILED)
    }

    /**
     * Null when the row cannot be rebuilt.
     */
    private fun toEvent(entity: EventEntity): BaseEvent? {
        val osVersion = entity.osVersion.toString()
        return when (entity.name) {
            EventName.SESSION_STARTED -> SessionStartedEvent(
                countryCode = entity.countryCode,
                appStandbyBucket = entity.appStandbyBucket,
                exactAlarmSchedulePermissionGranted = entity.exactAlarmSchedulePermissionGranted,
                highSamplingRateSensorsPermissionGranted = entity.highSamplingRateSensorsPermissionGranted,
                ignoreBatteryOptimization = entity.ignoreBatteryOptimization,
                isConnectedToWifi = entity.isConnectedToWifi,
                isConnectedToPowerSource = entity.isConnectedToPowerSource,
                currentCollectionFrequency = entity.currentCollectionFrequency,
                currentCollectionAccuracy = entity.currentCollectionAccuracy,
                currentLocationConsent = entity.currentLocationConsent,
                timestamp = entity.timestamp,
                timezone = entity.timezone,
                runningVersion = entity.runningVersion,
                appVersion = entity.appVersion,
                osVersion = osVersion,
                sessionId = entity.sessionId,
                puid = entity.puid
            )
            EventName.TELEMETRY_EVENT -> {
                val metadata = entity.eventEntityMetadata
                TelemetryEvent(
                    startTimestamp = metadata?.startTimestamp ?: 0L,
                    endTimestamp = metadata?.endTimestamp ?: 0L,
                    integerStats = metadata?.integerStats ?: emptyMap(),
                    timestamp = entity.timestamp,
                    timezone = entity.timezone,
                    runningVersion = entity.runningVersion,
                    appVersion = entity.appVersion,
                    osVersion = osVersion,
                    sessionId = entity.sessionId,
                    puid = entity.puid
                )
            }
            EventName.GENERIC_EVENT -> {
                val subName = entity.eventEntityMetadata?.subName
                val payload = parsePayload(subName, entity.eventEntityMetadata?.payload)
                if (subName == null || payload == null) {
                    Logger.error(TAG, "Cannot rebuild generic event ${entity.id} ($subName)")
                    null
                } else {
                    GenericEvent(
                        subName = subName,
                        payload = payload,
                        timestamp = entity.timestamp,
                        timezone = entity.timezone,
                        runningVersion = entity.runningVersion,
                        appVersion = entity.appVersion,
                        osVersion = osVersion,
                        sessionId = entity.sessionId,
                        puid = entity.puid
                    )
                }
            }
        }
    }

    /**
     * The stored payload is the JSON of its concrete class, which the sub name tells.
     */
    private fun parsePayload(subName: String?, payloadJson: String?): BaseGenericPayload? {
        if (subName == null || payloadJson == null) {
            return null
        }
        val payloadType: Type = PAYLOAD_CLASSES[subName] ?: return null
        val adapter: JsonAdapter<BaseGenericPayload> = moshi.adapter(payloadType)
        return adapter.fromJson(payloadJson)
    }

    private companion object {
        const val TAG = "DataUploader"

        val PAYLOAD_CLASSES: Map<String, Class<out BaseGenericPayload>> = mapOf(
            GenericEventSubName.CONSENT_CHANGED.normalizedName to ConsentEventPayload::class.java,
            GenericEventSubName.NETWORK_REQUEST_EVENT.normalizedName to NetworkRequestPayload::class.java,
            GenericEventSubName.NETWORK_RESPONSE_EVENT.normalizedName to NetworkResponsePayload::class.java,
            GenericEventSubName.CRASHES_AND_ANRS.normalizedName to AppCrashEvent::class.java
        )
    }
}
