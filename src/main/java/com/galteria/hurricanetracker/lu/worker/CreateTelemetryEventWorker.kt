/*
 * Creates one telemetry event entity from the device time zone, the telemetry DAO and the provider
 * user id DAO, then inserts it into the event table. The telemetry DAO is cleared only when no
 * insert returned a negative row id. The worker opts out of retrying when initialization fails,
 * and it reports success whatever the insert outcome.
 */
package com.galteria.hurricanetracker.lu.worker

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.country_code.AndroidTimeZoneCountryCodeFetcher
import com.galteria.hurricanetracker.lu.daos.AndroidTelemetryDao
import com.galteria.hurricanetracker.lu.db.GetDbObj
import com.galteria.hurricanetracker.lu.helpers.AndroidEventEntityGenerator
import com.galteria.hurricanetracker.lu.initialization.AndroidProviderUserIdDao
import com.galteria.hurricanetracker.lu.initialization.DependencyInjector

class CreateTelemetryEventWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : BaseWorker(appContext, workerParams) {

    companion object {
        const val TAG = "CreateTelemetryEventWorker"
    }

    /**
     * Points at the companion constant, so TAG and name resolve to the same string.
     */
    override val TAG: String = Companion.TAG

    override fun work(): Result {
        Logger.debug(TAG, "CreateTelemetryEventWorker doWork was called")

        createTelemetryEvent(applicationContext)

        // Success is returned even when the insert failed. A failed save is only logged and is not
        // retried by WorkManager.
        return Result.success(Data.Builder().build())
    }

    override val name: String
        get() = TAG

    private fun createTelemetryEvent(context: Context) {
        val timeZone = AndroidTimeZoneCountryCodeFetcher().getTimeZone()

        val telemetryDao = AndroidTelemetryDao(DependencyInjector.getStorageAccessor())
        val dbObj = GetDbObj(context)

        val eventEntityGenerator =
            AndroidEventEntityGenerator(applicationContext,
                dbObj)

        val eventList = listOf(
            eventEntityGenerator.createTelemetryEventEntity(
                telemetryDao,
                timeZone,
                AndroidProviderUserIdDao(DependencyInjector.getStorageAccessor())))

        Logger.debug(TAG, "Insert CreateTelemetryEventWorker event to db")
        val insertedRowsNumbersList =
            dbObj.db.eventDao().insertAll(*eventList.toTypedArray())

        // Negative row ids mark failed inserts
        val invalidInserts = mutableListOf<Long>()
        insertedRowsNumbersList.forEach {
            if (it < 0) {
                invalidInserts.add(it)
            }
        }

        // Clearing only after a fully successful insert keeps the telemetry data when saving
        // fails. For example, row ids [7] clear the DAO, while [-1] logs an error and leaves the
        // data in place.
        if (invalidInserts.isNotEmpty()) {
            Logger.error(TAG, "Error saving CreateTelemetryEventWorker to DB!")
        }else {
            telemetryDao.clearAll()
        }
    }

    /**
     * With false, an uninitialized run finishes as success and no event is created.
     */
    override fun shouldRetryWhenUninitialized() = false

}
