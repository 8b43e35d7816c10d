/*
 * Checks how MqttData reads a JSON command parsed by Gson. It covers the integer payload, taken
 * from a nested data object or a bare number, and the offline duration, read only from
 * milliseconds. It also covers named string fields that read as absent when null or objects, and
 * the defaults for sentTimeMs and command. Each case builds a fresh MqttData through data() and
 * passes -1 as the fallback, so -1 in an assertion means nothing usable was read.
 */
package com.brileno.watchdog.mqtt

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class MqttDataTest {
    /**
     * Hands the parsed root to MqttData; asJsonObject throws if the text is not a JSON object.
     */
    private fun data(json: String) = MqttData(JsonParser.parseString(json).asJsonObject)

    @Test
    fun intPayloadReadsTheFirstKnownKeyAndRefusesTheLegacyMinutes() {
        assertEquals(1200, data("""{"data":{"finalize_duration":1200}}""").getIntPayload(-1))
        // A numeric string counts, so "7" reads as 7, while "seven" below falls back to -1.
        assertEquals(7, data("""{"data":{"int_data":"7"}}""").getIntPayload(-1))
        assertEquals(300, data("""{"data":300}""").getIntPayload(-1))
        assertEquals(-1, data("""{"data":{"int_data":"seven"}}""").getIntPayload(-1))
        // A valid int_data is refused when offline_minutes sits beside it.
        assertEquals(-1, data("""{"data":{"offline_minutes":5,"int_data":7}}""").getIntPayload(-1))
        // Without any data key the fallback comes back.
        assertEquals(-1, data("""{"command":"rf_on_ms"}""").getIntPayload(-1))
    }

    @Test
    fun offlineDurationIsReadInMillisecondsOnly() {
        assertEquals(60_000L, data("""{"data":{"offline_ms":60000}}""").getOfflineDurationMs(-1))
        // Minutes are not converted, so 5 does not become 300000 ms.
        assertEquals(-1L, data("""{"data":{"offline_minutes":5}}""").getOfflineDurationMs(-1))
        assertEquals(-1L, data("""{"data":{"offline_ms":"soon"}}""").getOfflineDurationMs(-1))
    }

    @Test
    fun namedValuesThatAreNullOrObjectsReadAsAbsent() {
        val data = data("""{"command":"send_logs","data":{"email":null,"url":{"href":"x"}}}""")
        assertEquals(null, data.email)
        assertEquals(null, data.url)
    }

    @Test
    fun missingOrNonPositiveSentTimeIsEmpty() {
        // -5 is not positive, so it reads as EMPTY_SENT_TIME; on the next line a missing command
        // reads as the empty string.
        assertEquals(MqttData.EMPTY_SENT_TIME, data("""{"command":"reboot","sentTimeMs":-5}""").sentTimeMs)
        assertEquals("", data("""{"sentTimeMs":5}""").command)
    }
}
