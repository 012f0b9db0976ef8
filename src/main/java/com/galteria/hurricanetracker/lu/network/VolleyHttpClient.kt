package com.galteria.hurricanetracker.lu.network

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.Volley
import com.galteria.hurricanetracker.lu.AndroidConnectivityWrapper
import com.galteria.hurricanetracker.lu.Logger
import com.galteria.hurricanetracker.lu.daos.DataUploadDao
import com.galteria.hurricanetracker.lu.daos.TimeoutsDao
import com.galteria.hurricanetracker.lu.db.entities.GenericEventSubName
import com.galteria.hurricanetracker.lu.helpers.AndroidEventEntityGenerator
import com.galteria.hurricanetracker.lu.initialization.ProviderUserIdDao
import com.galteria.hurricanetracker.lu.network.dto.BaseEvent
import com.galteria.hurricanetracker.lu.network.dto.BaseGenericPayload
import com.galteria.hurricanetracker.lu.network.dto.DataRequestDto
import com.galteria.hurricanetracker.lu.network.dto.LoginRequestDto
import com.galteria.hurricanetracker.lu.network.dto.LoginResponseDto
import com.galteria.hurricanetracker.lu.network.dto.NetworkRequestPayload
import com.galteria.hurricanetracker.lu.network.dto.NetworkResponsePayload
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Sends the SDK's requests to the backend as JSON POSTs through one Volley queue. Volley delivers
 * the answers, and so calls the callbacks, on the main thread.
 *
 * When network measure collection is enabled, every request is recorded as a
 * NETWORK_REQUEST_EVENT generic event before it is sent, and its answer as a
 * NETWORK_RESPONSE_EVENT with the same identifier.
 */
class VolleyHttpClient(
    context: Context,
    private val baseUrl: String,
    private val appKey: String,
    private val installationId: String,
    private val timeoutsDao: TimeoutsDao,
    private val eventEntityGenerator: AndroidEventEntityGenerator,
    private val providerUserIdDao: ProviderUserIdDao,
    private val dataUploadDao: DataUploadDao
) : HttpClient {

    private val connectivityWrapper = AndroidConnectivityWrapper(context.applicationContext)

    private val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    private val moshi: Moshi = Moshi.Builder()
        .add(TaggedJsonAdapterFactory())
        .addLast(KotlinJsonAdapterFactory())
        .build()
    private val loginRequestAdapter: JsonAdapter<LoginRequestDto> =
        moshi.adapter(LoginRequestDto::class.java)
    private val loginResponseAdapter: JsonAdapter<LoginResponseDto> =
        moshi.adapter(LoginResponseDto::class.java)
    private val dataRequestAdapter: JsonAdapter<DataRequestDto> =
        moshi.adapter(DataRequestDto::class.java)

    // Seeded with the wall clock so that identifiers of different runs rarely meet.
    private val lastRequestIdentifier = AtomicLong(System.currentTimeMillis())

    override fun login(
        loginRequest: LoginRequestDto,
        callback: (LoginResponseDto?, Exception?) -> Unit
    ) {
        val body = loginRequestAdapter.toJson(loginRequest)
        post(LOGIN_PATH, LOGIN_TYPE, body, timeoutsDao.loginTimeout) { responseBody, error ->
            if (error != null) {
                Logger.error(TAG, "login failed: $error")
                callback(null, error)
            } else {
                // A body that is not a LoginResponseDto counts as a failed login.
                val response = try {
                    loginResponseAdapter.fromJson(responseBody ?: "")
                        ?: throw JsonDataException("The login response is null")
                } catch (e: Exception) {
                    Logger.error(TAG, e)
                    callback(null, e)
                    return@post
                }
                callback(response, null)
            }
        }
    }

    override fun uploadData(dataRequest: DataRequestDto, callback: (String?, Exception?) -> Unit) {
        val body = dataRequestAdapter.toJson(dataRequest)
        post(DATA_PATH, DATA_TYPE, body, timeoutsDao.dataTimeout) { responseBody, error ->
            if (error != null) {
                Logger.error(TAG, "data upload failed: $error")
                callback(null, error)
            } else {
                callback(responseBody, null)
            }
        }
    }

    /**
     * Queues the POST without retries. onAnswer gets the body of a 2xx answer, or the error.
     * Whether the network events are stored is decided once, when the request is made, so a
     * request and its answer are always recorded together.
     */
    private fun post(
        path: String,
        type: String,
        body: String,
        timeoutInSeconds: Int,
        onAnswer: (String?, VolleyError?) -> Unit
    ) {
        val bodyBytes = body.toByteArray(Charsets.UTF_8)
        val shouldMeasure = dataUploadDao.enableNetworkMeasureCollection
        val identifier = lastRequestIdentifier.incrementAndGet()
        if (shouldMeasure) {
            storeNetworkEvent(
                GenericEventSubName.NETWORK_REQUEST_EVENT,
                NetworkRequestPayload(
                    type,
                    identifier,
                    bodyBytes.size,
                    connectivityWrapper.isConnectedToWifi()
                )
            )
        }

        val request = JsonPostRequest(
            baseUrl + path,
            bodyBytes,
            mapOf(APP_KEY_HEADER to appKey, INSTALLATION_ID_HEADER to installationId),
            { response ->
                val responseBytes = response.data ?: ByteArray(0)
                if (shouldMeasure) {
                    storeNetworkResponseEvent(type, identifier, responseBytes.size, true)
                }
                // JSON is UTF-8 text.
                onAnswer(String(responseBytes, Charsets.UTF_8), null)
            },
            { error ->
                if (shouldMeasure) {
                    storeNetworkResponseEvent(
                        type,
                        identifier,
                        error.networkResponse?.data?.size ?: 0,
                        false
                    )
                }
                onAnswer(null, error)
            }
        )
        request.setRetryPolicy(
            DefaultRetryPolicy(TimeUnit.SECONDS.toMillis(timeoutInSeconds.toLong()).toInt(), 0, 1f)
        )
        request.setShouldCache(false)
        Logger.debug(TAG, "Sending $type request of ${bodyBytes.size} bytes")
        requestQueue.add(request)
    }

    private fun storeNetworkResponseEvent(
        type: String,
        identifier: Long,
        responseSize: Int,
        success: Boolean
    ) {
        storeNetworkEvent(
            GenericEventSubName.NETWORK_RESPONSE_EVENT,
            NetworkResponsePayload(
                type,
                identifier,
                responseSize,
                connectivityWrapper.isConnectedToWifi(),
                success
            )
        )
    }

    private fun storeNetworkEvent(subName: GenericEventSubName, payload: BaseGenericPayload) {
        eventEntityGenerator.createAndStoreGenericEvent(providerUserIdDao, subName, payload)
    }

    /**
     * A POST of a ready JSON body that hands the whole network response to the listener, so both
     * its text and its size in bytes are available.
     */
    private class JsonPostRequest(
        url: String,
        private val requestBody: ByteArray,
        private val requestHeaders: Map<String, String>,
        private val listener: (NetworkResponse) -> Unit,
        errorListener: Response.ErrorListener
    ) : Request<NetworkResponse>(Request.Method.POST, url, errorListener) {

        override fun getHeaders(): MutableMap<String, String> = requestHeaders.toMutableMap()

        override fun getBody(): ByteArray = requestBody

        override fun getBodyContentType(): String = CONTENT_TYPE

        override fun parseNetworkResponse(response: NetworkResponse): Response<NetworkResponse> =
            Response.success(response, HttpHeaderParser.parseCacheHeaders(response))

        override fun deliverResponse(response: NetworkResponse) {
            listener(response)
        }
    }

    /**
     * Writes a BaseEvent or a BaseGenericPayload as the JSON of its runtime class plus the key that
     * tells which one it is ("name" or "subName"). The class adapters leave those keys out, since
     * they are not constructor parameters. Reading these abstract types is not supported.
     */
    private class TaggedJsonAdapterFactory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            if (annotations.isNotEmpty()) {
                return null
            }
            return when (Types.getRawType(type)) {
                BaseEvent::class.java ->
                    TaggedJsonAdapter<BaseEvent>(moshi, EVENT_TAG_KEY) { it.name }.nullSafe()
                BaseGenericPayload::class.java ->
                    TaggedJsonAdapter<BaseGenericPayload>(moshi, PAYLOAD_TAG_KEY) { it.subName }.nullSafe()
                else -> null
            }
        }
    }

    private class TaggedJsonAdapter<T : Any>(
        private val moshi: Moshi,
        private val tagKey: String,
        private val tagOf: (T) -> String
    ) : JsonAdapter<T>() {

        override fun fromJson(reader: JsonReader): T? =
            throw UnsupportedOperationException("Reading $tagKey-tagged JSON is not supported")

        override fun toJson(writer: JsonWriter, value: T?) {
            if (value == null) {
                writer.nullValue()
                return
            }
            val fields = moshi.adapter<T>(value.javaClass).toJsonValue(value) as Map<*, *>
            val tagged = LinkedHashMap<Any?, Any?>()
            tagged[tagKey] = tagOf(value)
            tagged.putAll(fields)
            moshi.adapter(Any::class.java).toJson(writer, tagged)
        }
    }

    private companion object {
        const val TAG = "VolleyHttpClient"
        const val LOGIN_PATH = "/login"
        const val DATA_PATH = "/data"
        const val LOGIN_TYPE = "login"
        const val DATA_TYPE = "data"
        const val APP_KEY_HEADER = "X-App-Key"
        const val INSTALLATION_ID_HEADER = "X-Installation-Id"
        const val CONTENT_TYPE = "application/json; charset=utf-8"
        const val EVENT_TAG_KEY = "name"
        const val PAYLOAD_TAG_KEY = "subName"
    }
}
