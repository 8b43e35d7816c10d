package com.brileno.kioskapi.preferences

import androidx.test.core.app.ApplicationProvider
import com.brileno.kioskapi.preferences.KioskConfiguration.Setting
import net.grandcentrix.tray.core.WrongTypeException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class KioskConfigurationTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun typedValuesPersistAndUnsetOnesReadTheirDefaults() {
        val config = KioskConfiguration(context)
        assertEquals(-76, config.getInt(Setting.RSSI_THRESHOLD))
        assertEquals(345_600_000L, config.getLong(Setting.OFFLINE_MODE_DURATION))
        assertFalse(config.getBoolean(Setting.KIOSK_IS_LOCKED_DOWN))
        assertEquals("", config.getString(Setting.GRAPHQL_AUTH_TOKEN))
        assertThrows(WrongTypeException::class.java) { config.getInt(Setting.SIM_CARD_MODE) }

        config.put(Setting.KIOSK_ID, 42)
        config.put(Setting.TEMPERATURE_OFFSET, 1.5f)
        config.put(Setting.KIOSK_IS_LOCKED_DOWN, true)
        config.put(Setting.OFFLINE_MODE_DURATION, 60_000L)
        config.put(Setting.GCM_ID, null as String?)
        val reopened = KioskConfiguration(context)
        assertEquals(42, reopened.getInt(Setting.KIOSK_ID))
        assertEquals(1.5f, reopened.getFloat(Setting.TEMPERATURE_OFFSET), 0f)
        assertTrue(reopened.getBoolean(Setting.KIOSK_IS_LOCKED_DOWN))
        assertEquals(60_000L, reopened.getLong(Setting.OFFLINE_MODE_DURATION))
        assertEquals("", reopened.getString(Setting.GCM_ID))
    }

    @Test
    fun allSettingsAndTheDifferenceCheckThatIgnoresOrderOfFeaturesAndEpayHosts() {
        val config = KioskConfiguration(context)
        config.put(Setting.FEATURES, "a,b")
        config.put(Setting.EPAY_HOSTS, "h1,h2")
        val current = config.allConfigurationSettings
        assertEquals(Setting.values().size, current.size)
        assertEquals("-1", current["id"])

        assertFalse(config.isCurrentConfigurationSettingsDifferentThan(current + mapOf("features" to "b,a", "ePayHosts" to "h2,h1")))
        assertTrue(config.isCurrentConfigurationSettingsDifferentThan(current + ("features" to "a,c")))
        assertTrue(config.isCurrentConfigurationSettingsDifferentThan(current + ("ePayHosts" to "h12,h")))
        assertTrue(config.isCurrentConfigurationSettingsDifferentThan(current + ("volume" to "2")))
        assertTrue(config.isCurrentConfigurationSettingsDifferentThan(current - "volume"))
    }
}
