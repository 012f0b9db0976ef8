package com.galteria.hurricanetracker.lu.db.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * What a telemetry or generic event needs to be rebuilt for upload, stored as JSON text in the
 * single eventEntityMetadata column.
 *
 * @param subName        - generic events: the sub name of the payload
 * @param payload        - generic events: the payload as JSON text
 * @param startTimestamp - telemetry events: start of the measured period
 * @param endTimestamp   - telemetry events: end of the measured period
 * @param integerStats   - telemetry events: the collected counters
 */
data class EventEntityMetadata(
    val subName: String? = null,
    val payload: String? = null,
    val startTimestamp: Long? = null,
    val endTimestamp: Long? = null,
    val integerStats: Map<String, Int>? = null
) {
    companion object {
        private val adapter: JsonAdapter<EventEntityMetadata> = Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .build()
            .adapter(EventEntityMetadata::class.java)

        /**
         * Null metadata gives null, which is stored as NULL.
         */
        @JvmStatic
        fun toJson(metadata: EventEntityMetadata?): String? =
            metadata?.let { adapter.toJson(it) }

        /**
         * Null text gives null metadata.
         */
        @JvmStatic
        fun fromJson(json: String?): EventEntityMetadata? =
            json?.let { adapter.fromJson(it) }
    }
}
