/*
 * Wraps one incoming JSON message and exposes its send time, command and "data" payload. Where it
 * can, it falls back to defaults instead of returning null or throwing. Named payload fields are
 * read once at construction, while payloadString is recomputed on every access. Numeric settings
 * come through getIntPayload and getOfflineDurationMs, which look for a known key in the payload
 * text, pass it to parseIntValue or parseLongValue, and fall back to the caller's default.
 */
package com.brileno.watchdog.mqtt

import com.google.gson.JsonObject

import timber.log.Timber

data class MqttData(
    private val remoteMessage: JsonObject
) {
    companion object {
        const val EMPTY_SENT_TIME = 0L
        private const val EXTRA_OFFLINE_MINUTES = "offline_minutes" // payload: minutes (legacy)
        private const val EXTRA_OFFLINE_MS      = "offline_ms"      // payload: milliseconds (preferred)
        private const val INT_DATA              = "int_data"

    }

    /**
     * A missing, zero or negative sentTimeMs becomes EMPTY_SENT_TIME (0); for example, -5 gives 0.
     */
    val sentTimeMs: Long = remoteMessage.get("sentTimeMs")?.asLong?.takeIf { it > 0 } ?: EMPTY_SENT_TIME
    val command: String = remoteMessage.get("command")?.asString ?: ""
    // "data" is an object of named values, or a single value such as "false" or 300
    val payload: JsonObject? = remoteMessage.get("data")?.takeIf { it.isJsonObject }?.asJsonObject

    /**
     * A primitive data value comes back as its text (300 gives "300"), an object or array comes
     * back as its JSON text, and absent data gives null.
     */
    val payloadString: String?
        get() = remoteMessage.get("data")?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    /**
     * Each of these is null when the key is absent, and the string fields are also null when the
     * value is not primitive.
     */
    val email: String? = payload?.getAsStringOrNull("email")
    val currTemp: String? = payload?.getAsStringOrNull("curr_temp")
    val url: String? = payload?.getAsStringOrNull("url")
    val rssiThreshold: String? = payload?.getAsStringOrNull("rssi_threshold")
    /**
     * The Int fields go through getAsIntOrNull, so "12" gives 12 and "abc" gives null.
     */
    val inventoryScans: Int? = payload?.getAsIntOrNull("inventory_scans")
    val requiredToAdd: Int? = payload?.getAsIntOrNull("required_to_add")
    val validReadingCyclesCount: Int? = payload?.getAsIntOrNull("valid_reading_cycles_count")


    // Reads the offline duration in milliseconds from EXTRA_OFFLINE_MS
    fun getOfflineDurationMs(defaultValue: Long): Long = try {
        // The key name is searched for in the whole serialized payload text; when data is not an
        // object, the default is returned.
        when { // prefer new "offline_ms"
            payload?.toString()?.contains(EXTRA_OFFLINE_MS) == true ->
                parseLongValue(EXTRA_OFFLINE_MS, defaultValue)
            // otherwise, return default
            else -> defaultValue
        }
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        defaultValue
    }


    /**
     * When data is a single value, payload is null, so every keyed branch is skipped and the
     * fallback parses payloadString: data 300 gives 300, and data "false" gives the default.
     */
    fun getIntPayload(defaultValue: Int): Int {
        try {
            // Branches are tried in order and the first key found wins; the legacy minutes key
            // always yields the default, even if other keys are present.
            return when {
                payload?.toString()?.contains(EXTRA_OFFLINE_MINUTES) == true -> {
                    Timber.w(
                        "MqttData: ignored legacy key %s in payload; use %s (milliseconds)",
                        EXTRA_OFFLINE_MINUTES, EXTRA_OFFLINE_MS
                    )
                    defaultValue
                }

                payload?.toString()?.contains("finalize_duration") == true ->
                    parseIntValue("finalize_duration", defaultValue)

                payload?.toString()?.contains("scanmincycle") == true ->
                    parseIntValue("scanmincycle", defaultValue)

                payload?.toString()?.contains(INT_DATA) == true ->
                    parseIntValue(INT_DATA, defaultValue)

                payload?.toString()?.contains("restock_temp_timer_duration") == true ->
                    parseIntValue("restock_temp_timer_duration", defaultValue)

                else -> {
                    // Fallback: whole payload as an integer
                    payloadString?.toIntOrNull() ?: defaultValue
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return defaultValue
        }
    }

    private fun parseLongValue(key: String, defaultValue: Long): Long {
        return try {
            // A number element's toString is "300" and parses directly; a string element's
            // toString keeps its quotes and fails, so the asString retry yields 300.
            payload?.get(key)?.toString()?.toLongOrNull()
                ?: payload?.get(key)?.asString?.toLongOrNull()
                ?: defaultValue
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            defaultValue
        }
    }

    /**
     * Uses the same two-step parse as parseLongValue but targets Int, so a value beyond Int range,
     * such as 3000000000, gives the default.
     */
    private fun parseIntValue(key: String, defaultValue: Int): Int {
        return try {
            payload?.get(key)?.toString()?.toIntOrNull()
                ?: payload?.get(key)?.asString?.toIntOrNull()
                ?: defaultValue
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            defaultValue
        }
    }

    /**
     * Shows only the three message-level values, not the fields derived from the payload.
     */
    override fun toString(): String {
        return "MqttData(sentTimeMs=$sentTimeMs, command=$command, payload=$payload)"
    }

    /**
     * Objects, arrays and JSON null give null rather than their text.
     */
    private fun JsonObject.getAsStringOrNull(propertyName: String): String? = if (has(propertyName)) {
        get(propertyName)?.takeIf { it.isJsonPrimitive }?.asString
    } else {
        null
    }

    /**
     * Any conversion failure, such as a non-numeric string, becomes null instead of an exception.
     */
    private fun JsonObject.getAsIntOrNull(propertyName: String): Int? = if (has(propertyName)) {
        try {
            get(propertyName)?.asInt
        } catch (_: Exception) {
            null
        }
    } else {
        null
    }
}
