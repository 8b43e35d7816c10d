package com.brileno.watchdog.activity

import android.content.ComponentName
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brileno.watchdog.TestDevice
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun showsSerialAndHideBarStopsSystemUi() {
        val app = TestDevice.boot("SER0001")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.onNodeWithText("Serial number: SER0001").assertIsDisplayed()
        shadowOf(app).clearStartedServices()

        compose.onNodeWithText("Hide buttons bar").performClick()

        val intent = shadowOf(app).nextStartedService
        assertEquals("stop", intent.action)
        assertEquals(ComponentName("com.android.systemui", "com.android.systemui.SystemUIService"), intent.component)
    }
}
