package com.brileno.watchdog.activity

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brileno.watchdog.TestDevice
import com.brileno.watchdog.host.Downloads
import com.brileno.watchdog.network.UpdateApplicationTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DownloadActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app by lazy { TestDevice.boot() }

    private fun open(type: UpdateApplicationTask.UpdateType, url: String): ActivityController<DownloadActivity> {
        app.hashCode() // boots the tablet before the first activity
        val caller = Robolectric.buildActivity(Activity::class.java).create().get()
        DownloadActivity.start(caller, type, url)
        return Robolectric.buildActivity(DownloadActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
    }

    @Test
    fun showsTheApplicationAndProgressAndCancelCloses() {
        Downloads.http(mapOf("/ps.apk" to ByteArray(4096))).use { server ->
            server.hold = true
            val activity = open(UpdateApplicationTask.UpdateType.PANTRY_SERVICE, "http://127.0.0.1:${server.port}/ps.apk").get()
            compose.onNodeWithText("Downloading PantryService application…").assertExists()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("50%").fetchSemanticsNodes().isNotEmpty() }

            compose.onNodeWithText("Cancel").performClick()
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun aScreenDestroyedMidDownloadCancelsIt() {
        Downloads.http(mapOf("/ps.apk" to ByteArray(4096))).use { server ->
            server.hold = true
            val screen = open(UpdateApplicationTask.UpdateType.PANTRY_SERVICE, "http://127.0.0.1:${server.port}/ps.apk")
            compose.waitUntil(5_000) { compose.onAllNodesWithText("50%").fetchSemanticsNodes().isNotEmpty() }

            screen.pause().stop().destroy()
            server.release.countDown()
            TestDevice.idleUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Download cancelled", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun aFailedOrAddresslessDownloadShowsTheToastAndCloses() {
        Downloads.http(emptyMap()).use { server ->
            for (url in listOf("http://127.0.0.1:${server.port}/missing.apk", "")) {
                val activity = open(UpdateApplicationTask.UpdateType.WATCHDOG, url).get()
                TestDevice.idleUntil { activity.isFinishing }
                assertTrue(activity.isFinishing)
                assertEquals("Download failed", ShadowToast.getTextOfLatestToast())
                ShadowToast.reset()
            }
        }
    }

    @Test
    fun withoutAnUpdateTypeItClosesAtOnce() {
        app.hashCode()
        val activity = Robolectric.buildActivity(DownloadActivity::class.java, Intent()).setup().get()
        assertTrue(activity.isFinishing)
    }
}
