package com.brileno.watchdog

import android.content.pm.ApplicationInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WatchdogConstantTest {

    @Test
    fun deleteListBeatsKeepListsExactKeepsBeatMasksAndMasksMatchAnywhere() {
        val allowed = listOf(
            "com.android.browser", "android", "com.android.settings", "org.me.pantre.tool",
            "com.brileno.manufacturer", "com.google.android.gm", "org.example.game", ""
        ).associateWith { WatchdogConstant.isPackageDeleteAllowed(ApplicationInfo().apply { packageName = it }) }
        assertEquals(
            mapOf(
                "com.android.browser" to true, "android" to false, "com.android.settings" to false,
                "org.me.pantre.tool" to false, "com.brileno.manufacturer" to false,
                "com.google.android.gm" to true, "org.example.game" to true, "" to true
            ),
            allowed
        )
    }
}
