/*
 * Pairs this device with the relay server by sending a one-time code read from a QR payload, and
 * builds a DevConfig from the server's reply. It also tells the server when the device unpairs.
 * Both suspend functions move their blocking OkHttp calls onto Dispatchers.IO and share one
 * client. claim throws PairingException on a failed HTTP status or an unknown role. unpair catches
 * every failure and only logs it.
 */
package app.calrelin

import android.content.Context
import android.os.Build
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Spárovanie zariadenia cez jednorazový QR kód a zrušenie spárovania na serveri.
 */
object Pairing {

    /**
     * Both calls share this client, so they reuse one connection pool and the same 15 s connect
     * and 20 s read timeouts.
     */
    private val http: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    private val JSON = "application/json".toMediaType()

    /**
     * Oznámi serveru zrušenie spárovania s refresh tokenom tohto zariadenia.
     * Bez refresh tokenu nerobí nič.
     */
    suspend fun unpair(config: DevConfig) {
        withContext(Dispatchers.IO) {
            // Without a refresh token there is nothing for the server to revoke, so the block
            // returns early and sends no request.
            val refreshToken = config.refreshToken ?: return@withContext
            // Server notifikácia je best-effort — zlyhanie sa iba zaloguje.
            runCatching {
                val body = JSONObject().put("refreshToken", refreshToken).toString()
                    .toRequestBody(JSON)
                // The response is closed without checking its status, so only exceptions thrown by
                // execute reach onFailure.
                http.newCall(
                    Request.Builder()
                        .url("${config.relayUrl.trimEnd(*charArrayOf())}/v1/device/unpair")
                        .post(body)
                        .build()
                ).execute().close()
            }.onFailure { err ->
                EventLog.w("", "server sa nepodarilo informovať o zrušení spárovania: ${err.message}")
            }
        }
    }

    /** Uplatní párovací kód z QR na serveri a vráti konfiguráciu zariadenia. */
    suspend fun claim(context: Context, qrText: String): DevConfig = withContext(Dispatchers.IO) {
        // Malformed QR text makes the JSONObject constructor throw JSONException. It is not caught
        // here and reaches the caller as is, not as a PairingException.
        val qr = JSONObject(qrText.trim())
        val relayUrl = qr.getString("").trimEnd(*charArrayOf())
        val body = JSONObject()
            .put("code", qr.getString(""))
            .put("platform", "android")
            .put("model", "${Build.MANUFACTURER} ${Build.MODEL}".trim())
            .put("appVersion", runCatching {
                // A failed package lookup is caught by runCatching, so it never stops pairing.
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            }.getOrNull() ?: "")

        val request = Request.Builder()
            .url("$relayUrl/v1/pair/claim")
            .post(body.toString().toRequestBody(JSON))
            .build()

        http.newCall(request).execute().use { response ->
            val data = runCatching { JSONObject(response.body.string()) }.getOrElse { JSONObject() }
            if (!response.isSuccessful) {
                throw PairingException(
                    data.optString("error").ifEmpty { "Párovanie zlyhalo (HTTP ${response.code})" }
                )
            }

            // The server may send apiUrl to point the device at another relay. Without it, the URL
            // from the QR code is kept.
            val resolvedRelayUrl = data.optString("apiUrl").ifEmpty { relayUrl }.trimEnd(*charArrayOf())
            // A missing required field makes getString throw JSONException, while optional fields
            // use optString. An unrecognised role becomes a PairingException that names the
            // received value.
            DevConfig(
                relayUrl = resolvedRelayUrl,
                hubId = data.getString(""),
                deviceId = data.getString("deviceId"),
                role = Role.fromWire(data.getString("role"))
                    ?: throw PairingException("Nepodporovaná rola ${data.getString("role")}"),
                refreshToken = data.getString("refreshToken"),
                refreshTokenExpiresAt = data.optString(""),
                name = data.optString("name")
            )
        }
    }
}
