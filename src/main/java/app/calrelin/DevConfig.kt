/*
 * Stores and reads the paired device's settings as separate string entries in one private
 * SharedPreferences file. save writes every field and uses commit, so the write has finished when
 * it returns. load rebuilds the config and treats a missing relay URL or an unreadable role as not
 * paired. clear removes all entries, after which load returns null.
 */
package app.calrelin

import android.content.Context

/**
 * Konfigurácia spárovaného zariadenia, uložená v SharedPreferences aplikácie.
 */
data class DevConfig(
    val relayUrl: String,
    /** ID huba (skupiny peerov) na relay; párovanie ho vracia ako ID užívateľa. */
    val hubId: String,
    val deviceId: String,
    val role: Role,
    val refreshToken: String?,
    val refreshTokenExpiresAt: String = "",
    val name: String = "",
    /** Statický prístupový token; ak je nastavený, refresh token sa nepoužije. */
    val token: String? = null,
) {
    /**
     * Null token fields go through putString with null, which removes that key, so load reads them
     * back as null.
     */
    fun save(context: Context) {
        prefs(context).edit()
            .putString("relayUrl", relayUrl)
            .putString("hubId", hubId)
            .putString("deviceId", deviceId)
            .putString("role", role.name)
            .putString("refreshToken", refreshToken)
            .putString("refreshTokenExpiresAt", refreshTokenExpiresAt)
            .putString("name", name)
            .putString("token", token)
            .commit()
    }

    companion object {
        private const val PREFS = "dev_config"

        private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /** Uložená konfigurácia, alebo null, ak zariadenie nie je spárované. */
        fun load(context: Context): DevConfig? {
            val p = prefs(context)
            // relayUrl is the pairing marker: without it the whole config counts as absent,
            // whatever else is stored.
            val relayUrl = p.getString("relayUrl", null) ?: return null
            // Other missing strings default to empty; only the two tokens can be null.
            return DevConfig(
                relayUrl = relayUrl,
                hubId = p.getString("hubId", "").orEmpty(),
                deviceId = p.getString("deviceId", "").orEmpty(),
                role = runCatching { Role.valueOf(p.getString("role", "").orEmpty()) }.getOrNull() ?: return null,
                refreshToken = p.getString("refreshToken", null),
                refreshTokenExpiresAt = p.getString("refreshTokenExpiresAt", "").orEmpty(),
                name = p.getString("name", "").orEmpty(),
                token = p.getString("token", null),
            )
        }

        fun clear(context: Context) {
            // Removes every key at once, so no leftover token or role survives an unpairing.
            prefs(context).edit().clear().commit()
        }
    }
}
