/*
 * Runs SetUpService three times on one booted device while apps are added. With neither app
 * installed nothing starts, and with only com.brileno.manufacturer installed that app is launched.
 * Once me.pantre.app is also installed, it is launched instead. Each handleIntent call creates a
 * fresh service and does its work at once.
 */
package com.brileno.watchdog.service

import com.brileno.watchdog.TestDevice
import com.brileno.watchdog.host.Tablet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SetUpServiceTest {

    @Test
    fun startsPantryServiceOrElseLaunchesTheCmApp() {
        val app = TestDevice.boot()
        Robolectric.buildIntentService(SetUpService::class.java).create().handleIntent()
        // nextStartedActivity removes the start it returns, so each later assertion sees only the
        // run just before it.
        assertNull(shadowOf(app).nextStartedActivity)

        Tablet.installApp(app, "com.brileno.manufacturer")
        Robolectric.buildIntentService(SetUpService::class.java).create().handleIntent()
        assertEquals("com.brileno.manufacturer", shadowOf(app).nextStartedActivity.component!!.packageName)

        Tablet.installApp(app, "me.pantre.app")
        Robolectric.buildIntentService(SetUpService::class.java).create().handleIntent()
        assertEquals("me.pantre.app", shadowOf(app).nextStartedActivity.component!!.packageName)
    }
}
