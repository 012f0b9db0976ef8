/*
 * A stand-in for the SDK's backend server, used by the tests and the example. It answers the
 * SDK's POST /login and POST /data calls, keeps what it received for reading back, and serves on
 * 127.0.0.1 only.
 */
package com.galteria.hurricanetracker.lu.stubs

import com.galteria.hurricanetracker.lu.db.entities.AppCrashEvent
import com.galteria.hurricanetracker.lu.db.entities.EventName
import com.galteria.hurricanetracker.lu.db.entities.GenericEventSubName
import com.galteria.hurricanetracker.lu.db.entities.LocationEntity
import com.galteria.hurricanetracker.lu.network.dto.BaseEvent
import com.galteria.hurricanetracker.lu.network.dto.BaseGenericPayload
import com.galteria.hurricanetracker.lu.network.dto.Config
import com.galteria.hurricanetracker.lu.network.dto.ConsentEventPayload
import com.galteria.hurricanetracker.lu.network.dto.DataRequestDto
import com.galteria.hurricanetracker.lu.network.dto.GenericEvent
import com.galteria.hurricanetracker.lu.network.dto.LoginRequestDto
import com.galteria.hurricanetracker.lu.network.dto.LoginResponseDto
import com.galteria.hurricanetracker.lu.network.dto.NetworkRequestPayload
import com.galteria.hurricanetracker.lu.network.dto.NetworkResponsePayload
import com.galteria.hurricanetracker.lu.network.dto.SessionStartedEvent
import com.galteria.hurricanetracker.lu.network.dto.TelemetryEvent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okio.buffer
import okio.source
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

private val RECORDED_HEADERS = listOf("X-App-Key", "X-Installation-Id")

/**
 * Login answers isEnabled = true only for one of [appKeys], always with the Config read from
 * [settingsFile] when [start] is called. Every read-back property returns a snapshot.
 */
class BackendStub(
    private val appKeys: Set<String>,
    private val settingsFile: File = File("stubs/backend-config.json"),
) {
    private val moshi = Moshi.Builder()
        .add(TaggedFactory(BaseEvent::class.java, "name", mapOf(
            EventName.SESSION_STARTED.normalizedName to SessionStartedEvent::class.java,
            EventName.TELEMETRY_EVENT.normalizedName to TelemetryEvent::class.java,
            EventName.GENERIC_EVENT.normalizedName to GenericEvent::class.java,
        )))
        .add(TaggedFactory(BaseGenericPayload::class.java, "subName", mapOf(
            GenericEventSubName.CONSENT_CHANGED.normalizedName to ConsentEventPayload::class.java,
            GenericEventSubName.NETWORK_REQUEST_EVENT.normalizedName to NetworkRequestPayload::class.java,
            GenericEventSubName.NETWORK_RESPONSE_EVENT.normalizedName to NetworkResponsePayload::class.java,
            GenericEventSubName.CRASHES_AND_ANRS.normalizedName to AppCrashEvent::class.java,
        )))
        .addLast(KotlinJsonAdapterFactory())
        .build()
    private val loginRequestAdapter = moshi.adapter(LoginRequestDto::class.java)
    private val loginResponseAdapter = moshi.adapter(LoginResponseDto::class.java)
    private val dataRequestAdapter = moshi.adapter(DataRequestDto::class.java)

    private val receivedLogins = CopyOnWriteArrayList<LoginRequestDto>()
    private val receivedData = CopyOnWriteArrayList<DataRequestDto>()
    private val receivedHeaders = CopyOnWriteArrayList<Map<String, String>>()
    private var server: HttpServer? = null

    val loginRequests: List<LoginRequestDto> get() = receivedLogins.toList()
    val dataRequests: List<DataRequestDto> get() = receivedData.toList()
    val locations: List<LocationEntity> get() = dataRequests.flatMap { it.locations.data }
    val events: List<BaseEvent> get() = dataRequests.flatMap { it.events.data }

    /** X-App-Key and X-Installation-Id of each /login and /data request in arrival order; absent headers are left out. */
    val headers: List<Map<String, String>> get() = receivedHeaders.toList()

    /** Reads the settings file (failing on anything that is not a Config), serves, and returns the base url. */
    @Synchronized
    fun start(port: Int = Integer.getInteger("backend.port", 0)): String {
        check(server == null) { "BackendStub is already started" }
        val config = moshi.adapter(Config::class.java).failOnUnknown().fromJson(settingsFile.readText())
            ?: throw JsonDataException("$settingsFile holds null instead of a Config")
        val started = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        started.createContext("/") { exchange -> handle(exchange, config) }
        started.start()
        server = started
        return "http://127.0.0.1:${started.address.port}"
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange, config: Config) = try {
        when (exchange.requestURI.path) {
            "/login" -> exchange.receive(loginRequestAdapter, receivedLogins) {
                val enabled = exchange.requestHeaders.getFirst("X-App-Key") in appKeys
                loginResponseAdapter.toJson(LoginResponseDto(enabled, config))
            }
            "/data" -> exchange.receive(dataRequestAdapter, receivedData) { "{}" }
            else -> exchange.respond(404)
        }
    } finally {
        exchange.close()
    }

    /** Parses a POST body into [into] and answers 200 with [answer], or 400 when the body cannot be read. */
    private fun <T : Any> HttpExchange.receive(adapter: JsonAdapter<T>, into: MutableList<T>, answer: () -> String) {
        if (requestMethod != "POST") return respond(405)
        receivedHeaders += RECORDED_HEADERS.mapNotNull { name -> requestHeaders.getFirst(name)?.let { name to it } }.toMap()
        val body = try {
            requestBody.source().buffer().use { adapter.fromJson(it) } ?: throw JsonDataException("The body is null")
        } catch (e: IOException) { // includes malformed JSON (JsonEncodingException)
            return respond(400, "Cannot read the body: ${e.message}", "text/plain")
        } catch (e: JsonDataException) {
            return respond(400, "Cannot read the body: ${e.message}", "text/plain")
        }
        into += body
        respond(200, answer())
    }

    private fun HttpExchange.respond(code: Int, body: String = "", contentType: String = "application/json") {
        val bytes = body.toByteArray()
        if (bytes.isEmpty()) return sendResponseHeaders(code, -1)
        responseHeaders.add("Content-Type", "$contentType; charset=utf-8")
        sendResponseHeaders(code, bytes.size.toLong())
        responseBody.write(bytes)
    }
}

/**
 * Reads a subclass of [base] chosen by the string under [key]. The subclasses fix that value in
 * their bodies, so their own adapters skip it on reading. The stub never writes these types.
 */
private class TaggedFactory<B : Any>(
    private val base: Class<B>,
    private val key: String,
    private val subtypes: Map<String, Class<out B>>,
) : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty() || Types.getRawType(type) != base) return null
        val adapters = subtypes.mapValues { (_, subtype) -> moshi.adapter<B>(subtype) }
        return object : JsonAdapter<B>() {
            override fun fromJson(reader: JsonReader): B? {
                val tag = reader.peekJson().use { it.readJsonValue() as? Map<*, *> }?.get(key)
                val adapter = adapters[tag] ?: throw JsonDataException("Unknown $key '$tag' at ${reader.path}")
                return adapter.fromJson(reader)
            }

            override fun toJson(writer: JsonWriter, value: B?) {
                throw UnsupportedOperationException("BackendStub only reads ${base.simpleName} JSON")
            }
        }.nullSafe()
    }
}
