/*
 * Turns the device's Wi-Fi on or off through a root shell command, and resets it by doing both in
 * turn.
 */
package com.brileno.watchdog.manager

import timber.log.Timber

object WifiManager {

    fun enableWifiService() {
        Timber.d("Enable WiFi service.")
        ShellManager.executeShell(true, "svc wifi enable");
    }

    fun disableWifiService() {
        Timber.d("Disable WiFi service.")
        ShellManager.executeShell(true, "svc wifi disable");
    }

    fun resetWifiService() {
        Timber.d("Restart WifiService.")
        // Disable must come before enable so the reset ends with Wi-Fi on.
        disableWifiService()
        enableWifiService()
    }

}
