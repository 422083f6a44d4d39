/*
 * Supplies the access token for relay requests. A configured static token is returned as is.
 * Otherwise a token is fetched from the relay with the refresh token and kept in memory until a
 * minute before it expires. invalidate drops that cache, so the next accessToken call fetches
 * again.
 */
package app.calrelin.relay

import app.calrelin.DevConfig
import app.calrelin.EventLog
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Platný prístupový token — statický alebo obnovený cez /v1/token/refresh a cacheovaný. */
class TokenProvider(private val config: DevConfig, private val appVersion: String = "") {
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    private var cached: String? = null
    private var validUntilMs = 0L

    /**
     * Has no effect while config.token is set, because accessToken returns that token before it
     * looks at the cache.
     */
    fun invalidate() { cached = null; validUntilMs = 0L }

    suspend fun accessToken(): String = config.token ?: run {
        val refresh = config.refreshToken ?: error("chýba token")
        // This return leaves accessToken itself, so a cached token that is still valid skips the
        // network call.
        cached?.takeIf { System.currentTimeMillis() < validUntilMs }?.let { return it }
        withContext(Dispatchers.IO) {
            val body = JSONObject().put("refreshToken", refresh).put("appVersion", appVersion).toString()
                .toRequestBody("application/json".toMediaType())
            val request = Request.Builder().url(config.relayUrl.trimEnd('/') + "/v1/token/refresh").post(body).build()
            // HTTP 401 means the device was revoked and is thrown as DeviceRevokedException; any
            // other non-2xx status becomes IllegalStateException.
            http.newCall(request).execute().use { resp ->
                if (resp.code == 401) throw DeviceRevokedException()
                if (!resp.isSuccessful) throw IllegalStateException("obnova tokenu zlyhala (HTTP ${resp.code})")
                val obj = JSONObject(resp.body.string())
                // Without expiresIn, 900 seconds are assumed: the token stays cached for 840 000
                // ms and the log reports 15 minutes. With an expiresIn of 60 or less, the token
                // counts as expired at once.
                val fresh = obj.getString("accessToken")
                // Platnosť o minútu kratšia, aby sa token obnovil pred vypršaním.
                validUntilMs = System.currentTimeMillis() + (obj.optLong("expiresIn", 900) - 60) * 1000
                cached = fresh
                EventLog.i("token", "nový access token (platnosť ${obj.optLong("expiresIn", 900) / 60} min)")
                fresh
            }
        }
    }
}
