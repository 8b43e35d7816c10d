/*
 * Checks the hourly carrier check. After each hour it queries the modem through atinout and
 * compares the reported operator with the one stored in the kioskInfo preferences. When they
 * differ, the new name is saved and the tablet is rebooted 10 s later. On the first check only the
 * two atinout calls appear.
 */
package com.brileno.watchdog.util

import android.content.Context
import com.brileno.watchdog.TestDevice
import com.brileno.watchdog.host.Tablet
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The hourly carrier check; the device stand-in's atinout reports the operator "Ixnoza". */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MobileCarrierManagerTest {

    @Test
    fun aNewOperatorIsSavedAndRebootsTheTabletTheSameOneChangesNothing() {
        val app = TestDevice.boot()
        Tablet.setRunning(app, "me.pantre.app")
        val preferences = app.getSharedPreferences("kioskInfo", Context.MODE_PRIVATE)

        // One hour reaches the first check, and the extra 10 s matches the reboot delay seen
        // later, yet no reboot is recorded.
        TestDevice.scheduler.advanceTimeBy(1, TimeUnit.HOURS)
        TestDevice.scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        assertEquals(listOf("atinout -V", "atinout - /dev/ttyUSB0 -"), Tablet.deviceCalls())

        // commit() writes at once, so the next check reads "Onyx" as the stored carrier.
        preferences.edit().putString(MobileCarrierManager.CURRENT_NETWORK_CARRIER_KEY, "Onyx").commit()
        TestDevice.scheduler.advanceTimeBy(1, TimeUnit.HOURS)
        // The new name is saved at the check itself; the reboot needs another 10 s.
        assertEquals("Ixnoza", preferences.getString(MobileCarrierManager.CURRENT_NETWORK_CARRIER_KEY, null))
        TestDevice.scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        assertEquals("reboot", Tablet.deviceCalls().last())
    }
}
