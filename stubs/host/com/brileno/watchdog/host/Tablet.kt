/*
 * Host stand-in: the tablet's state under Robolectric (hardware, serial, installed and running
 * apps, the device shell's call log, signals sent and app data cleared). Used by the start command
 * and by the tests.
 */
package com.brileno.watchdog.host

import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import com.brileno.watchdog.WatchdogApplication
import java.io.File
import java.util.concurrent.Executor
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDevicePolicyManager
import org.robolectric.shadows.ShadowProcess
import org.robolectric.util.ReflectionHelpers

object Tablet {
    /** The device shell stand-in's call log (stubs/device/bin). */
    val deviceLog = File(System.getenv("DEVICE_LOG") ?: "/tmp/watchdog-device.log")
    private var deviceLogMark = 0L
    /** Signals sent to processes (pid to signal) since [boot]. */
    val signals = mutableListOf<Pair<Int, Int>>()
    /** Packages whose data the device policy service cleared since [boot]. */
    val clearedData = mutableListOf<String>()

    /**
     * Boots WatchdogApplication as a DragonFruit board (or another [hardware]) with [serial]; only
     * the watchdog's own process runs.
     */
    fun boot(serial: String, hardware: String = "freescale"): WatchdogApplication {
        ShadowBuild.setHardware(hardware)
        ReflectionHelpers.setStaticField(Build::class.java, "SERIAL", serial)
        signals.clear()
        clearedData.clear()
        deviceLogMark = if (deviceLog.exists()) deviceLog.length() else 0L
        val app = ApplicationProvider.getApplicationContext<WatchdogApplication>()
        setRunning(app)
        return app
    }

    /** Installs [packageName] with a launcher activity. */
    fun installApp(context: Context, packageName: String, versionCode: Int = 2) {
        val packageManager = shadowOf(context.packageManager)
        packageManager.installPackage(PackageInfo().also {
            it.packageName = packageName
            it.versionCode = versionCode
            it.applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
        })
        val launcher = ComponentName(packageName, "$packageName.MainActivity")
        packageManager.addActivityIfNotPresent(launcher)
        packageManager.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** The running processes: the watchdog's own and one per name in [others] (pids from 20001 on). */
    fun setRunning(context: Context, vararg others: String) {
        val processes = listOf(ActivityManager.RunningAppProcessInfo(context.packageName, Process.myPid(), null)) +
            others.mapIndexed { i, name -> ActivityManager.RunningAppProcessInfo(name, 20001 + i, null) }
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(processes)
    }

    /** The device shell calls since [boot], one line each ("reboot", "pm install ..."). */
    fun deviceCalls(): List<String> =
        if (deviceLog.exists()) deviceLog.readText().substring(deviceLogMark.toInt()).lines().filter { it.isNotEmpty() } else emptyList()
}

/**
 * The tablet's processes: a signal is recorded in [Tablet.signals], never sent to a process here;
 * a killed process leaves the running list, as on the tablet.
 */
@Implements(Process::class)
class TabletProcess : ShadowProcess() {
    companion object {
        @JvmStatic
        @Implementation
        fun sendSignal(pid: Int, signal: Int) {
            Tablet.signals += pid to signal
            if (signal == Process.SIGNAL_KILL) {
                val activityManager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)!!
                shadowOf(activityManager).setProcesses(activityManager.runningAppProcesses.filter { it.pid != pid })
            }
        }
    }
}

/**
 * The tablet's device policy service: clears another app's data (recorded in [Tablet.clearedData])
 * for the device owner, and refuses anyone else, as Android does.
 */
@Implements(DevicePolicyManager::class)
class TabletDevicePolicyManager : ShadowDevicePolicyManager() {
    @Implementation
    protected fun clearApplicationUserData(
        admin: ComponentName,
        packageName: String,
        executor: Executor,
        listener: DevicePolicyManager.OnClearApplicationUserDataListener
    ) {
        if (!isDeviceOwnerApp(admin.packageName)) throw SecurityException("$admin is not the device owner")
        Tablet.clearedData += packageName
        executor.execute { listener.onApplicationUserDataCleared(packageName, true) }
    }
}
