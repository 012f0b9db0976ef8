/*
 * Holds the shared components of the process. The lateinit members throw
 * UninitializedPropertyAccessException if read before assignment. Only storageAccessor and
 * lcsHandlerThread have checks to test that first.
 */
package com.galteria.hurricanetracker.lu.initialization

import com.galteria.hurricanetracker.lu.data.MemoryStoredData
import com.galteria.hurricanetracker.lu.helpers.EnableDisableLocationCollectionHelper
import com.galteria.hurricanetracker.lu.helpers.StorageAccessor
import com.galteria.hurricanetracker.lu.location.CollectionStrategyManager
import com.galteria.hurricanetracker.lu.location.LocationFetcherManager
import com.galteria.hurricanetracker.lu.location.VisitManager
import com.galteria.hurricanetracker.lu.network.DataUploader
import com.galteria.hurricanetracker.lu.network.HttpClient

/**
 * The components that Initializer builds, shared with the workers for the life of the process.
 * The getter functions serve the callers that ask for them by their Java names.
 */
object DependencyInjector {
    /**
     * The JvmName renames the Java getter, which frees getStorageAccessor for the explicit
     * function below without a JVM signature clash.
     */
    lateinit var storageAccessor: StorageAccessor
        @JvmName("storageAccessor") get

    val isStorageAccessorInitialized: Boolean
        get() = ::storageAccessor.isInitialized

    /**
     * Created with the object itself, so it is readable before any initialization, unlike the
     * lateinit members.
     */
    val memoryStoredData = MemoryStoredData()
        @JvmName("memoryStoredData") get

    /**
     * No isInitialized check exists for the members from here to dataUploader.
     */
    lateinit var lcsHandlerThread: LcsHandlerThread
    lateinit var androidLocationFetcherManager: LocationFetcherManager
    lateinit var httpClient: HttpClient
    lateinit var visitManager: VisitManager
    lateinit var collectionStrategyManager: CollectionStrategyManager
    lateinit var enableDisableLocationCollectionHelper: EnableDisableLocationCollectionHelper
    lateinit var dataUploader: DataUploader

    val isLcsHandlerThreadInitialized: Boolean
        get() = ::lcsHandlerThread.isInitialized

    fun getStorageAccessor(): StorageAccessor = storageAccessor

    fun getMemoryStoredData(): MemoryStoredData = memoryStoredData
}
