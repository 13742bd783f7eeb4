/*
 * Caches a username, password, server list and expiry as JSON in the shared preference store. save
 * takes the object stored under the same key in a response, turns its expiry from seconds into
 * milliseconds and writes it. get parses it back, and returns an empty default when nothing is
 * stored or the expiry has passed.
 */
package sk.talberel.videocall.models

import app.call.media.PreferenceStore
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import org.json.JSONObject

data class IceServers(
    val username: String = "",
    val password: String = "",
    val servers: List<String> = emptyList(),
    val validUntil: Long = 0
) {
    companion object {
        private const val PREFS_KEY = "ice_servers"

        fun get(): IceServers {
            val preferenceStore = PreferenceStore.getInstance()
            val json =
                preferenceStore.preferences.getString(
                    PREFS_KEY,
                    ""
                ) ?: ""
            if (json.isEmpty()) {
                return IceServers()
            }
            val iceServers =
                Gson().fromJson(json, IceServers::class.java)

            // Both sides are in milliseconds, so a value saved as 1700000000 seconds is stored as
            // 1700000000000 and stays valid until the clock passes it; the default 0 counts as
            // expired.
            return if (iceServers.validUntil > System.currentTimeMillis()) {
                iceServers
            } else {
                IceServers()
            }
        }

        fun save(data: JSONObject) {
            var json = ""
            try {
                json = data.getString(PREFS_KEY)
            } catch (ignored: JSONException) {
            }

            try {
                // Gson yields null for an empty document, e.g. when the key is missing
                val servers = Gson().fromJson(
                    json, IceServers::class.java
                ) ?: return
                val preferenceStore = PreferenceStore.getInstance()
                // The server sends the expiry in seconds; it is stored in milliseconds
                val iceServers = servers.copy(
                    validUntil = servers.validUntil * 1000
                )
                preferenceStore.editor.putString(
                    PREFS_KEY,
                    Gson().toJson(iceServers)
                )
                // commit writes at once; malformed JSON falls to the catch below and leaves the
                // cached value unchanged.
                preferenceStore.editor.commit()
            } catch (ignored: JsonSyntaxException) {
            }
        }
    }
}
